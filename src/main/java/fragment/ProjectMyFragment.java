/*
 * Loads a project list using the all=2 parameter and shows it with pull-to-refresh. The same
 * loader runs on first view, on each swipe, and whenever the edit screen returns. Each run clears
 * and refills the projectManagements list the adapter was built on, then notifies the adapter and
 * stops the refresh spinner. Tapping a row with status 1, 2 or 3 opens the details screen; any
 * other status opens the edit screen for a result, and its return triggers a reload.
 */
package fragment;

import adapter.ProjectManagementAdapter;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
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

import scientific.com.scientificapplication.Establish2Activity;
import scientific.com.scientificapplication.ProjectDetails2Activity;
import scientific.com.scientificapplication.R;

public class ProjectMyFragment extends Fragment {



    private ListView lvDynamicProjectMy;
    private ProjectManagementAdapter projectManagementAdapter;


    private TextView noproject;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private List<ProjectManagement> projectManagements = new ArrayList<>();

    /**
     * The page number appended to the URL. It stays 1 throughout this class, so a refresh always
     * reloads the first page.
     */
    private int p = 1;
    /**
     * The request code for the edit screen. onActivityResult only reloads when it sees this code.
     */
    private final int PROJECT = 5;

    public ProjectMyFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_project_my, container, false);
        // The load starts before the views, the swipe layout and the adapter are assigned. The
        // handler touches all of them, so it depends on the reply coming after this method
        // returns.
        upProjectChuangjian();
        noproject = (TextView) view.findViewById(R.id.no_project);
        lvDynamicProjectMy = (ListView) view.findViewById(R.id.lv_dynamic_project_my);

         mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.srl_refresh);
        //设置刷新时动画的颜色，可以设置4个
        mSwipeRefreshLayout.setColorSchemeResources(io.rong.imkit.R.color.rc_notice_text,
                R.color.bule_overlay, R.color.colorPrimary, io.rong.imkit.R.color.rc_notice_text);


        projectManagementAdapter = new ProjectManagementAdapter(getActivity(), projectManagements);
        lvDynamicProjectMy.setAdapter(projectManagementAdapter);
        lvDynamicProjectMy.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // position indexes projectManagements directly, which is the same list instance
                // the adapter was built on.
                ProjectManagement prjm = projectManagements.get(position);
                // Status comes from the status key in this list, not from iscoming, and isshenqing
                // is always the letter p here. A row with no status key has a null status, which
                // is compared here before anything else.
                if (prjm.getZhuangtai().equals("1")
                        || prjm.getZhuangtai().equals("2")
                        || prjm.getZhuangtai().equals("3")){
                    Intent intent = new Intent(getActivity(), ProjectDetails2Activity.class);
                    intent.putExtra("id", prjm.getIdPM());
                    intent.putExtra("isshenqing", "p");
                    startActivity(intent);}
                else  {
                    // The edit screen receives the project id and its cover path.
                    Intent intent = new Intent(getActivity(), Establish2Activity.class);
                    intent.putExtra("id", prjm.getIdPM());
                    intent.putExtra("imgVideo", prjm.getImgpathPM());
                    // The edit screen is opened for a result so that returning from it reloads the
                    // list through onActivityResult.
                    startActivityForResult(intent, PROJECT);
                }


            }

        });
        //下拉刷新
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Each swipe runs a full reload, which also shows a new loading dialog on top of
                // the spinner.
                upProjectChuangjian();

            }
        });
        return view;
    }


    /**
     * Empties the list in place and then rebinds the same adapter, and does nothing if the list is
     * already empty. Calling removeAll with the list itself removes every element.
     */
    private void cleanlist(){
        int size = projectManagements.size();
        if (size > 0) {
            System.out.println(size);
            projectManagements.removeAll(projectManagements);
            projectManagementAdapter.notifyDataSetChanged();
            lvDynamicProjectMy.setAdapter(projectManagementAdapter);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode isn't checked, so any return from the edit screen, including a cancel,
        // reloads the list.
        if (requestCode == PROJECT) {
            upProjectChuangjian();
        }
    }


    private void upProjectChuangjian() {
        final ProgressDialog pd = new ProgressDialog(getActivity());
        pd.setCanceledOnTouchOutside(false);
        pd.setMessage("正在加载，请稍等。。。");
        pd.show();
        List<Param> params = new ArrayList<>();
        String url = "https://www.app-backend.example/index.php/Mobile/Business/subjectlist/p/" + p;
        // all=2 is the only parameter sent. No user id is included, unlike the userid sent by
        // ProjectFragment to the same endpoint.
        params.add(new Param("all", "2"));
        OkHttpManager.getInstance().post(params, url, new OkHttpManager.HttpCallBack() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                if (jsonObject != null) {
                    projectManagements.clear();//防止加载时重复加载项目
                    // As in ProjectFragment, info counts as empty when it is missing, null or the
                    // literal text (null), and those cases show the empty view.
                    if(jsonObject.containsKey("info")&&jsonObject.getString("info")!=null&&!jsonObject.getString("info").equals("(null)")) {
                        JSONArray array = jsonObject.getJSONArray("info");
                        if (array.size() > 0) {
                            for (int i = 0; i < array.size(); i++) {
                                ProjectManagement projectManagement = new ProjectManagement();
                                JSONObject renzhenglisher = array.getJSONObject(i);
                                if (renzhenglisher.containsKey("covers")) {
                                    projectManagement.setImgpathPM(renzhenglisher.getString("covers"));
                                }
                                if (renzhenglisher.containsKey("date")) {
                                    projectManagement.setTimePM(renzhenglisher.getString("date"));
                                }
                                if (renzhenglisher.containsKey("id")) {
                                    projectManagement.setIdPM(renzhenglisher.getString("id"));
                                }

                                // This uses the same styleid to role mapping as ProjectFragment: 0
                                // to 3 map to labels, other values leave the role unset, and a
                                // missing or null styleid sets it to 1.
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
                                if (renzhenglisher.getString("name") != null && !renzhenglisher.getString("name").isEmpty()) {
                                    projectManagement.setNamePM(renzhenglisher.getString("name"));
                                } else {
                                    projectManagement.setNamePM("未命名");
                                }
                                // status is the field the click handler uses to choose between the
                                // details screen and the edit screen.
                                if (renzhenglisher.containsKey("status")) {
                                    projectManagement.setZhuangtai(renzhenglisher.getString("status"));
                                }

                                projectManagements.add(projectManagement);
                                // This runs per item, so any non-empty array leaves the list
                                // visible and the empty message hidden.
                                noproject.setVisibility(View.GONE);
                                lvDynamicProjectMy.setVisibility(View.VISIBLE);
                            }
                        } else {
                            noproject.setVisibility(View.VISIBLE);
                            lvDynamicProjectMy.setVisibility(View.GONE);
                            Toast.makeText(getActivity(), "暂无项目,请先创建!", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        noproject.setVisibility(View.VISIBLE);
                        lvDynamicProjectMy.setVisibility(View.GONE);
                        Toast.makeText(getActivity(), "暂无项目,请先创建!", Toast.LENGTH_SHORT).show();
                    }
                    //刷新成功后，需要调用setRefreshing(false)
                    mSwipeRefreshLayout.setRefreshing(false);
                    projectManagementAdapter.notifyDataSetChanged();
                    // The server's message field is toasted after every non-null response, in
                    // addition to the empty-list toast when there are no projects.
                    Toast.makeText(getActivity(),jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                    pd.dismiss();
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                // The spinner is stopped on failure too, so that a failed pull doesn't leave the
                // layout stuck in its refreshing state.
                mSwipeRefreshLayout.setRefreshing(false);
                pd.dismiss();
                Toast.makeText(getActivity(), "网络错误", Toast.LENGTH_SHORT).show();
            }
        });
    }

}
