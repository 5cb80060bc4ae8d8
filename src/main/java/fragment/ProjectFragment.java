/*
 * Loads the projects tied to one user and shows them in a single list, switching to a no-project
 * message when there are none. onCreateView starts the request and then binds the ListView to an
 * adapter over the projectManagements field. The response handler clears and refills that list in
 * place, toggles which view is visible, and notifies the adapter. Tapping a row whose status is 1,
 * 2 or 3 opens the project details screen and passes along the project id and status.
 */
package fragment;

import adapter.ProjectManagement1Adapter;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import entity.ProjectManagement;

import java.util.ArrayList;
import java.util.List;

import okhttp.OkHttpManager;
import okhttp.Param;

import scientific.com.scientificapplication.PersonDetailsActivity;
import scientific.com.scientificapplication.ProjectDetails2Activity;
import scientific.com.scientificapplication.R;

public class ProjectFragment extends Fragment   {


    private ListView lvDynamicProject;
    private ProjectManagement1Adapter dynamicProjectAdapterMy;


    private TextView noproject;
    private List<ProjectManagement> projectManagements = new ArrayList<>();

    /**
     * The page number appended to the request URL. It is never changed here, so the request always
     * asks for page 1.
     */
    private int p = 1;
    private final int PROJECT = 5;

    public ProjectFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_project, container, false);
         // The request starts before noproject, the list view and the adapter are assigned. The
         // response handler uses all three, so it relies on the reply arriving after this method
         // returns.
         upProjectChuang();
        noproject = (TextView) view.findViewById(R.id.no_project);
        lvDynamicProject = (ListView) view.findViewById(R.id.lv_dynamic_project);

        dynamicProjectAdapterMy = new ProjectManagement1Adapter(getActivity(), projectManagements);

        lvDynamicProject.setAdapter(dynamicProjectAdapterMy);
        lvDynamicProject.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // position indexes projectManagements directly. This works because the adapter
                // was built on that same list instance.
                ProjectManagement prjm = projectManagements.get(position);
                // Status 1 or 2 and status 3 start the same details screen, with the status passed
                // as isshenqing. A row with any other status value does nothing when tapped.
                if (prjm.getZhuangtai().equals("1")|| prjm.getZhuangtai().equals("2")){
                    Intent intent = new Intent(getActivity(), ProjectDetails2Activity.class);
                    intent.putExtra("id", prjm.getIdPM());
                    intent.putExtra("isshenqing", prjm.getZhuangtai());
                    startActivity(intent);}
                else  if (prjm.getZhuangtai().equals("3")){
                    Intent intent = new Intent(getActivity(), ProjectDetails2Activity.class);
                    intent.putExtra("id", prjm.getIdPM());
                    intent.putExtra("isshenqing", prjm.getZhuangtai());
                    startActivity(intent);}


            }

        });
        return view;
    }


    private void upProjectChuang() {
        // The dialog can't be dismissed by tapping outside it. It is closed in either callback,
        // and onResponse only closes it when the parsed object is non-null.
        final ProgressDialog pd = new ProgressDialog(getActivity());
        pd.setCanceledOnTouchOutside(false);
        pd.setMessage("正在加载，请稍等。。。");
        pd.show();
        List<Param> params = new ArrayList<>();
        String url = "https://www.app-backend.example/index.php/Mobile/Business/subjectlist/p/" + p;
        // userid is read from a static field on PersonDetailsActivity, so that field must be set
        // before this fragment creates its view.
        params.add(new Param("userid", PersonDetailsActivity.user_id));
        OkHttpManager.getInstance().post(params, url, new OkHttpManager.HttpCallBack() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                if (jsonObject != null) {
                    // The list is cleared before parsing so that each response replaces the rows
                    // instead of adding to them.
                    projectManagements.clear();
                    // info counts as empty when it is missing, null, or the literal text (null).
                    // All three cases take the else branch below, which shows the empty view and a
                    // toast.
                    if (jsonObject.containsKey("info")&&jsonObject.getString("info")!=null&&!jsonObject.getString("info").equals("(null)")) {
                        JSONArray array = jsonObject.getJSONArray("info");
                        if (array.size() > 0) {
                            for (int i = 0; i < array.size(); i++) {
                                ProjectManagement projectManagement = new ProjectManagement();
                                JSONObject renzhenglisher = array.getJSONObject(i);
                                if (renzhenglisher.containsKey("covers")) {
                                    Log.v("devlog","能走到这步吗"+i);
                                    projectManagement.setImgpathPM(renzhenglisher.getString("covers"));
                                }
                                if (renzhenglisher.containsKey("date")) {
                                    Log.v("devlog","这个值是多少"+renzhenglisher.getString("date"));
                                    projectManagement.setTimePM(renzhenglisher.getString("date"));
                                }
                                if (renzhenglisher.containsKey("id")) {
                                    projectManagement.setIdPM(renzhenglisher.getString("id"));
                                }

                                // styleid maps to a role label: 0 is technology supplier, 1 is
                                // technology demand side, 2 is investor, 3 is technology broker.
                                // For example, styleid 2 gives 投资方. Any other value leaves the
                                // role unset, while a missing or null styleid sets it to the text
                                // 1.
                                if (renzhenglisher.containsKey("styleid")
                                        && renzhenglisher.getString("styleid") != null) {
                                    if (renzhenglisher.getString("styleid").
                                            equals("0")) {
                                        projectManagement.setXiangmuJiaose("技术供给方");
                                    } else if (renzhenglisher.getString("styleid").
                                            equals("1")) {
                                        projectManagement.setXiangmuJiaose("技术需求方");
                                    } else if (renzhenglisher.getString("styleid").
                                            equals("2")) {
                                        projectManagement.setXiangmuJiaose("投资方");
                                    } else if (renzhenglisher.getString("styleid").
                                            equals("3")) {
                                        projectManagement.setXiangmuJiaose("技术经纪人");
                                    }

                                } else {
                                    projectManagement.setXiangmuJiaose("1");
                                }
                                // A missing or empty name falls back to 未命名, so every row has a
                                // title.
                                if (renzhenglisher.getString("name") != null && !renzhenglisher.getString("name").isEmpty()) {
                                    projectManagement.setNamePM(renzhenglisher.getString("name"));
                                } else {
                                    projectManagement.setNamePM("未命名");
                                }
                                // iscoming becomes the status that the click handler compares
                                // against 1, 2 and 3.
                                if (renzhenglisher.containsKey("iscoming")) {
                                    projectManagement.setZhuangtai(renzhenglisher.getString("iscoming"));
                                }

                                projectManagements.add(projectManagement);
                                // These run for every item, so any non-empty array ends with the
                                // list shown and the empty message hidden.
                                noproject.setVisibility(View.GONE);
                                lvDynamicProject.setVisibility(View.VISIBLE);
                            }
                        } else {
                            noproject.setVisibility(View.VISIBLE);
                            lvDynamicProject.setVisibility(View.GONE);
                            Toast.makeText(getActivity(), "暂无项目,请先创建!", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        noproject.setVisibility(View.VISIBLE);
                        lvDynamicProject.setVisibility(View.GONE);
                        Toast.makeText(getActivity(), "暂无项目,请先创建!", Toast.LENGTH_SHORT).show();
                    }
                    // The notify runs in both the filled and the empty case, so an empty response
                    // also removes the rows shown before.
                    dynamicProjectAdapterMy.notifyDataSetChanged();
                    pd.dismiss();
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                pd.dismiss();
                // On failure the list keeps its previous rows, and only the dialog and a
                // network-error toast change.
                Toast.makeText(getActivity(), "网络错误", Toast.LENGTH_SHORT).show();
            }
        });
    }

}
