/*
 * Shows two server lists in one ListView, switched by the two tab texts: the created list
 * (subjectlist, posted with all=2) and the participated list (partylist, posted with no
 * parameters). Every reload follows the same steps: cleanlist empties projectManagements in place,
 * a POST runs behind a progress dialog, and the callback appends one ProjectManagement per entry
 * of the "info" array and notifies the adapter. isChuangjian remembers the active tab, so
 * onActivityResult reloads that same tab when a screen opened with request code PROJECT returns.
 */
package scientific.com.scientificapplication;

import adapter.ProjectManagementAdapter;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import comment.Comm;

import entity.ProjectManagement;

import java.util.ArrayList;
import java.util.List;

import okhttp.OkHttpManager;
import okhttp.Param;

/**
 * Lists projects fetched from the server into projectManagements. A tapped row opens either
 * ProjectDetails2Activity or Establish2Activity, depending on its status.
 */
public class ProjectManagementActivity extends AppCompatActivity {
    /**
     * The tab click handlers flip imageProjectChuangjian and imageProjectCanyu so that only the
     * marker under the tapped tab is visible.
     */
    private ImageView imageProjectChuanjianxiangmu, imageControlBack, imageProjectChuangjian, imageProjectCanyu;
    private TextView tvProjectChuangjian, tvProjectCanyu;
    private ListView lvProjectManagement;
    private ProjectManagementAdapter projectManagementAdapter;
    private ProgressDialog pd;
    private List<ProjectManagement> projectManagements = new ArrayList<>();
    /**
     * True while the created tab is active; it starts true because onCreate loads that list first,
     * and onActivityResult reads it to decide which list to reload.
     */
    private boolean isChuangjian = true;
    /**
     * Request code 5 is shared by the create screen and the Establish2Activity editor;
     * onActivityResult matches only this code and ignores the result code.
     */
    private final int PROJECT = 5;
    /**
     * Nothing in this class changes page, so both list URLs end in /p/1 and only the first page is
     * requested.
     */
    private int page=1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_management);
        lvProjectManagement = (ListView) findViewById(R.id.lv_Project_management);
        imageProjectChuanjianxiangmu = (ImageView) findViewById(R.id.image_project_chuanjianxiangmu);
        tvProjectChuangjian = (TextView) findViewById(R.id.tv_project_chuangjian);
        tvProjectCanyu = (TextView) findViewById(R.id.tv_project_canyu);
        imageControlBack = (ImageView) findViewById(R.id.image_Control_Back_project);
        imageProjectChuangjian = (ImageView) findViewById(R.id.image_project_chuangjian);
        imageProjectCanyu = (ImageView) findViewById(R.id.image_project_canyu);
        // The adapter keeps this same list object, so rows added to projectManagements appear
        // after notifyDataSetChanged without building a new adapter.
        projectManagementAdapter = new ProjectManagementAdapter(this, projectManagements);
        // The first load starts before the ListView receives the adapter; the adapter object
        // already exists, so the callback's notifyDataSetChanged has a target either way.
        upProjectChuangjian();
        imageControlBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ProjectManagementActivity.this.finish();
            }
        });

        lvProjectManagement.setAdapter(projectManagementAdapter);

        tvProjectChuangjian.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag is set before loading so that a later return from a child screen
                // reloads this tab. cleanlist runs first because the response handler only
                // appends; without it, the new rows would follow the old ones.
                isChuangjian = true;
                imageProjectChuangjian.setVisibility(View.VISIBLE);
                imageProjectCanyu.setVisibility(View.INVISIBLE);
                cleanlist();
                upProjectChuangjian();
            }
        });
        tvProjectCanyu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This is the same sequence for the participated tab, with isChuangjian false so
                // that onActivityResult calls upProjectCanyu.
                isChuangjian = false;
                imageProjectChuangjian.setVisibility(View.INVISIBLE);
                imageProjectCanyu.setVisibility(View.VISIBLE);
                cleanlist();
                upProjectCanyu();
            }
        });

        imageProjectChuanjianxiangmu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ProjectManagementActivity.this, EstablishActivity.class);
                // The create screen is opened for a result, so coming back from it triggers
                // onActivityResult and a fresh load of the active tab.
                startActivityForResult(intent, PROJECT);
            }
        });


        lvProjectManagement.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The row position is used directly as the index into projectManagements, the list
                // the adapter was built on.
                ProjectManagement prjm = projectManagements.get(i);
                // Status strings "1", "2" and "3" open ProjectDetails2Activity with the id and
                // isshenqing "p". Any other status, for example "0", opens Establish2Activity with
                // the id and the cover path.
                if (prjm.getZhuangtai().equals("1") || prjm.getZhuangtai().equals("2") || prjm.getZhuangtai().equals("3")) {

                    //打开项目详情页面
                    Intent intent = new Intent(ProjectManagementActivity.this, ProjectDetails2Activity.class);
                    intent.putExtra("id", prjm.getIdPM());
                    intent.putExtra("isshenqing", "p");
                    // This branch uses plain startActivity, so returning from the details screen
                    // does not reload the list, unlike the Establish2Activity branch.
                    startActivity(intent);


                } else {
                    Intent intent = new Intent(ProjectManagementActivity.this, Establish2Activity.class);

                    intent.putExtra("id", prjm.getIdPM());
                    intent.putExtra("imgVideo", prjm.getImgpathPM());
                    startActivityForResult(intent, PROJECT);
                }
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result, including a cancelled one, clears the old rows and reloads the list of
        // whichever tab isChuangjian names.
        if (requestCode == PROJECT) {
            cleanlist();
            if (isChuangjian) {
                upProjectChuangjian();
            } else {
                upProjectCanyu();
            }
        }
    }

    /**
     * Empties projectManagements without replacing the object the adapter holds, then refreshes
     * the adapter and sets it on the ListView again. An already empty list is left alone and
     * nothing is redrawn.
     */
    private void cleanlist() {
        int count = projectManagements.size();
        if (count > 0) {
            Log.v("wang", "能走到这一步吗?" + count);
            System.out.println(count);
            // removeAll with the list itself as the argument removes every element, since each one
            // is contained in the argument; the effect matches clear().
            projectManagements.removeAll(projectManagements);
            projectManagementAdapter.notifyDataSetChanged();
            lvProjectManagement.setAdapter(projectManagementAdapter);
        }
    }

    //创建的项目管理
    private void upProjectChuangjian() {
        // This local dialog hides the pd field. The user cannot close it by touching outside; the
        // answer or a failed request dismisses it.
        final ProgressDialog pd = new ProgressDialog(this);
        pd.setCanceledOnTouchOutside(false);
        pd.setMessage("正在加载，请稍等。。。");
        pd.show();
        // The created list is requested with the single parameter all=2; upProjectCanyu sends an
        // empty parameter list.
        final List<Param> params = new ArrayList<>();
        String url = "https://www.research-platform.example/index.php/Mobile/Business/subjectlist/p/"+page;
        params.add(new Param("all","2"));
        OkHttpManager.getInstance().post(params, url, new OkHttpManager.HttpCallBack() {
            @Override
            public void onFailure(String errorMsg) {
                pd.dismiss();
                Toast.makeText(ProjectManagementActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(JSONObject jsonData) {
                if (jsonData != null) {
                    // Rows are read only when "info" is present and non-null; otherwise the
                    // handler skips to notifying the adapter and closing the dialog.
                    if (jsonData.containsKey("info")) {
                        if (jsonData.getString("info") != null) {
                            JSONArray jsonArray = jsonData.getJSONArray("info");
                            // An empty array adds no rows and shows a toast asking the user to
                            // create a project first.
                            if (jsonArray.size() > 0) {
                                for (int i = 0; i < jsonArray.size(); i++) {
                                    ProjectManagement projectManagement = new ProjectManagement();
                                    JSONObject renzhenglisher = jsonArray.getJSONObject(i);
                                    // Each field is copied only when its key is present; an absent
                                    // key leaves that property of the new ProjectManagement unset.
                                    if (renzhenglisher.containsKey("covers")) {
                                        Log.v("wang", "能走到这步吗"+i);
                                        projectManagement.setImgpathPM(renzhenglisher.getString("covers"));
                                    }
                                    if (renzhenglisher.containsKey("date")) {
                                        Log.v("wang", "这个值是多少" + renzhenglisher.getString("date"));
                                        projectManagement.setTimePM(renzhenglisher.getString("date"));
                                    }

                                    if (renzhenglisher.containsKey("id")) {
                                        projectManagement.setIdPM(renzhenglisher.getString("id"));
                                    }
                                    // A styleid from "0" to "3" maps to one of four role labels,
                                    // e.g. "2" gives "投资方". A null or other value leaves the role
                                    // unset, and a missing styleid key stores "1" instead.
                                    if (renzhenglisher.containsKey("styleid")) {
                                        if (renzhenglisher.getString("styleid") != null) {
                                            if (renzhenglisher.getString("styleid").equals("0")) {
                                                projectManagement.setXiangmuJiaose("技术供给方");

                                            } else if (renzhenglisher.getString("styleid").equals("1")) {
                                                projectManagement.setXiangmuJiaose("技术需求方");
                                            } else if (renzhenglisher.getString("styleid").equals("2")) {
                                                projectManagement.setXiangmuJiaose("投资方");
                                            } else if (renzhenglisher.getString("styleid").equals("3")) {
                                                projectManagement.setXiangmuJiaose("技术经纪人");
                                            }


                                        }
                                    } else {
                                        projectManagement.setXiangmuJiaose("1");
                                    }
                                    // getString returns null for an absent key, so a missing, null
                                    // or empty name all fall back to the placeholder "未命名".
                                    if (renzhenglisher.getString("name") != null && !renzhenglisher.getString("name").isEmpty()) {
                                        projectManagement.setNamePM(renzhenglisher.getString("name"));
                                    } else {
                                        projectManagement.setNamePM("未命名");
                                    }

                                    if (renzhenglisher.containsKey("status")) {
                                        // The status string is kept as sent; the row click handler
                                        // compares it with "1", "2" and "3" to choose the next
                                        // screen.
                                        projectManagement.setZhuangtai(renzhenglisher.getString("status"));
                                    }

                                    // Rows are appended. The list starts empty on the first load
                                    // and is emptied by cleanlist before each later reload.
                                    projectManagements.add(projectManagement);
                                }

                            } else {
                                Toast.makeText(ProjectManagementActivity.this, "暂无项目,请先创建!", Toast.LENGTH_SHORT).show();
                            }

                        }

                    }
                    // The adapter is notified and the dialog closed whether rows were added, the
                    // array was empty or "info" was missing.
                    projectManagementAdapter.notifyDataSetChanged();
                    pd.dismiss();
                }
            }
        });

    }

    //参与的项目管理
    private void upProjectCanyu() {
        // This uses the same local progress dialog as upProjectChuangjian, closed only by the
        // response or a failure.
        final ProgressDialog pd = new ProgressDialog(this);
        pd.setCanceledOnTouchOutside(false);
        pd.setMessage("正在加载，请稍等。。。");
        pd.show();
        final List<Param> params = new ArrayList<>();
        // The participated list uses partylist with the same page suffix and, unlike the created
        // list, no POST parameters.
        String url = "https://www.research-platform.example/index.php/Mobile/Business/partylist/p/"+page;

        OkHttpManager.getInstance().post(params, url, new OkHttpManager.HttpCallBack() {
            @Override
            public void onFailure(String errorMsg) {
                pd.dismiss();
                Toast.makeText(ProjectManagementActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(JSONObject jsonData) {
                if (jsonData != null) {
                    if (jsonData.containsKey("info")) {
                        if (jsonData.getString("info") != null) {
                            JSONArray jsonArray = jsonData.getJSONArray("info");
                            if (jsonArray.size() > 0) {
                                for (int i = 0; i < jsonArray.size(); i++) {
                                    ProjectManagement projectManagement = new ProjectManagement();
                                    JSONObject renzhenglisher = jsonArray.getJSONObject(i);
                                    if (renzhenglisher.containsKey("covers")) {
                                        Log.v("wang", "能走到这步吗"+i);
                                        projectManagement.setImgpathPM(renzhenglisher.getString("covers"));
                                    }
                                    if (renzhenglisher.containsKey("date")) {
                                        Log.v("wang", "这个值是多少" + renzhenglisher.getString("date"));
                                        projectManagement.setTimePM(renzhenglisher.getString("date"));
                                    }
                                    if (renzhenglisher.containsKey("id")) {
                                        projectManagement.setIdPM(renzhenglisher.getString("id"));
                                    }
                                    if (renzhenglisher.getString("name") != null && !renzhenglisher.getString("name").isEmpty()) {
                                        projectManagement.setNamePM(renzhenglisher.getString("name"));
                                    } else {
                                        projectManagement.setNamePM("未命名");
                                    }
                                    // Here the role label comes from Comm.xiangmujjuesemap, keyed
                                    // by the styleid string; a styleid absent from the map, e.g.
                                    // "7", stores "1".
                                    String styleid = renzhenglisher.getString("styleid");
                                    projectManagement.setXiangmuJiaose(Comm.xiangmujjuesemap.containsKey(styleid) ? Comm.xiangmujjuesemap.get(styleid) : "1");
                                    // Only this list sets the fabu flag: status "0" gives false
                                    // and "1" gives true. Any other status is stored without
                                    // touching the flag.
                                    if (renzhenglisher.containsKey("status")) {
                                        projectManagement.setZhuangtai(renzhenglisher.getString("status"));
                                        if (renzhenglisher.getString("status").equals("0")) {
                                            projectManagement.setFabu(false);
                                        } else if (renzhenglisher.getString("status").equals("1")) {
                                            projectManagement.setFabu(true);
                                        }
                                    }
                                    projectManagements.add(projectManagement);
                                }

                            } else {
                                Toast.makeText(ProjectManagementActivity.this, "暂无项目,请先创建!", Toast.LENGTH_SHORT).show();
                            }

                        }

                    }
                    // As in the created list, notification and dismissal run for every non-null
                    // response.
                    projectManagementAdapter.notifyDataSetChanged();
                    pd.dismiss();
                }
            }
        });

    }

}
