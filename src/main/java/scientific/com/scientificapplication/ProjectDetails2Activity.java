/*
 * Shows one project's details and lets the user apply to join it as a chosen role. onCreate reads
 * the project id from the Intent and posts it to the subjectinfo endpoint; the response fills the
 * title, content, cover, creation time and industry name, and builds persionlist from the parters
 * array. setMapPersion then shows up to six member avatars and wires each to
 * PersonDetailsActivity. When the join icon is visible, tapping it opens a role picker whose
 * choice (roleId) is posted with the project id to the joinmsg endpoint. On a success value of "0"
 * the screen opens RequestActivity and finishes.
 */
package scientific.com.scientificapplication;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.core.ImageLoader;

import comment.Comm;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp.OkHttpManager;
import okhttp.Param;

public class ProjectDetails2Activity extends AppCompatActivity {
    private TextView project_state;
    private TextView projectNameDetails;
    private ImageView projectdetailstouxiang;
    private TextView tvname;
    /**
     * Project id taken from the "id" extra; initProject and shenqingjiaru send it as "subjectid".
     */
    String idproject;
    private TextView tvdetailsTime;
    private ImageView projecttou1, projecttou2, projecttou3, projecttou4, projecttou5, projecttou6;
    private ImageView projecttougengduo;
    private TextView projecthangye;
    private TextView projectjianjie;
    private ImageView projecttupian;
    /**
     * Industry display names, kept index-aligned with listindustryIds so that position j in both
     * lists comes from the same Comm.indentmap entry.
     */
    private List<String> listindustry = new ArrayList<>();
    /**
     * Industry ids from the keys of Comm.indentmap; initProject finds a project's tradeid here and
     * reads the name at the same index from listindustry.
     */
    private List<String> listindustryIds = new ArrayList<>();
    /**
     * Last tradeid read from the project response; stays empty when the response has none.
     */
    private String industryId = "";
    /**
     * Project members in response order; index 0 feeds the large avatar and the first small
     * avatar, and indices 1 to 5 feed projecttou2 to projecttou6.
     */
    private List<persion> persionlist = new ArrayList<>();
    /**
     * Maps each member's userid to their avatar URL; a repeated userid keeps only the last avatar,
     * and a member without a userid is stored under the null key.
     */
    private Map<String, String> persionmap = new HashMap<>();
    /**
     * Raw "isshenqing" extra; the join icon is shown only when it equals "2" or "3".
     */
    private String isshengqing;
    private ImageView imageProjectShenqingjiaru;
    /**
     * Index of the role chosen in the dialog, sent as "styleid"; it starts at 0, matching the item
     * that is checked first, so confirming without tapping an item sends 0.
     */
    private int roleId;

    /**
     * Starts the project request first, then loads the industry lists and looks up the views. The
     * response handler writes to the view fields and reads the industry lists, so it depends on
     * these lines having run before the response is delivered. The "isshenqing" extra must be
     * present, because equals is called on it directly.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_details2);
        idproject = (String) getIntent().getSerializableExtra("id");
        isshengqing = (String) getIntent().getSerializableExtra("isshenqing");
        // Fire-and-forget request; results are applied later in its callback, not here.
        initProject();
        // Fills listindustry and listindustryIds, which the tradeid lookup in initProject's
        // response handler reads.
        initSpinner();
        projectNameDetails = (TextView) findViewById(R.id.project_name_details);
        project_state = (TextView) findViewById(R.id.project_state);
        projectdetailstouxiang = (ImageView) findViewById(R.id.project_details_touxiang);
        tvname = (TextView) findViewById(R.id.tv_name);
        tvdetailsTime = (TextView) findViewById(R.id.tv_details_Time);
        projecttou1 = (ImageView) findViewById(R.id.project_tou1);
        projecttou2 = (ImageView) findViewById(R.id.project_tou2);
        projecttou3 = (ImageView) findViewById(R.id.project_tou3);
        projecttou4 = (ImageView) findViewById(R.id.project_tou4);
        projecttou5 = (ImageView) findViewById(R.id.project_tou5);
        projecttou6 = (ImageView) findViewById(R.id.project_tou6);
        projecthangye = (TextView) findViewById(R.id.project_hangye);
        projectjianjie = (TextView) findViewById(R.id.project_jianjie);
        projecttupian = (ImageView) findViewById(R.id.project_tupian);
        projecttougengduo = (ImageView) findViewById(R.id.project_tou_gengduo);
        imageProjectShenqingjiaru = (ImageView) findViewById(R.id.image_project_shenqingjiaru);
        // For example, "2" or "3" makes the join icon visible, while "1" or any other value hides
        // it with GONE, so it takes no space and gets no taps.
        if (isshengqing.equals("2") || isshengqing.equals("3")) {
            imageProjectShenqingjiaru.setVisibility(View.VISIBLE);
        } else {
            imageProjectShenqingjiaru.setVisibility(View.GONE);
        }
        imageProjectShenqingjiaru.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                creatdialog();
            }
        });
    }

    /**
     * Builds a single-choice dialog from Comm.xiangmujjuesemap. Each key is parsed as an int and
     * used as the slot in a four-element array, so keys must be "0" to "3" or parseInt or the
     * array index throws. Slots with no key stay null. For example, keys "1" and "3" give the
     * array [null, name1, null, name3]. The index the user taps is the value sent as the role.
     */
    private void creatdialog() {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        builder.setTitle("请选择身份");
        final String[] roles = new String[4];
        // An empty map leaves all four labels null, but the dialog is still shown.
        if (Comm.xiangmujjuesemap.size() > 0) {
            Iterator iterator = Comm.xiangmujjuesemap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                Object key = entry.getKey();
                Object val = entry.getValue();
                roles[(Integer.parseInt((String) key))] = (String) val;
            }
        }
        // Item 0 is checked on open; roleId changes only when the user taps an item, so it can
        // keep a value from an earlier dialog.
        builder.setSingleChoiceItems(roles, 0, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                roleId = i;
            }
        });
        // The join request reads roleId when the button is pressed, so it uses the last item
        // tapped.
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                shenqingjiaru();
            }
        });
        // Cancel does nothing beyond the default dismissal; roleId keeps whatever was tapped.
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });
        builder.show();
    }

    /**
     * Posts the project id and the chosen role to the join endpoint behind a progress dialog that
     * cannot be dismissed by tapping outside it. Only a "success" value of exactly "0" leads
     * anywhere: RequestActivity opens with empty "teamid" and "Logo" extras, and this screen
     * finishes. Any other reply, and any failure, only closes the progress dialog, and the user
     * sees no message.
     */
    private void shenqingjiaru() {
        final ProgressDialog pd = new ProgressDialog(this);
        pd.setCanceledOnTouchOutside(false);
        pd.setMessage("正在加载，请稍等。。。");
        pd.show();
        List<Param> params = new ArrayList<Param>();
        String url = "https://www.api.example/index.php/Mobile/Business/joinmsg";
        params.add(new Param("subjectid", idproject));
        // roleId is the index from the dialog, turned into its decimal string; for example,
        // tapping the third item sends "2".
        params.add(new Param("styleid", String.valueOf(roleId)));
        OkHttpManager.getInstance().post(params, url, new OkHttpManager.HttpCallBack() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                if (jsonObject != null) {
                    if (jsonObject.containsKey("success")) {
                        // The null check stops equals from being called on a null value when the
                        // key exists with no value.
                        if (jsonObject.getString("success") != null) {
                            if (jsonObject.getString("success").equals("0")) {
                                Intent intent = new Intent(ProjectDetails2Activity.this, RequestActivity.class);
                                intent.putExtra("teamid", "");
                                intent.putExtra("Logo", "");
                                startActivity(intent);
                                // finish() runs before the progress dialog is dismissed; the
                                // dismiss call below still runs in this same callback.
                                finish();
                            }
                        }
                    }
                }
                // Reached on every response path, null or not, so the spinner never stays up after
                // a reply.
                pd.dismiss();
            }

            @Override
            public void onFailure(String errorMsg) {
                // Network errors are not shown to the user; the dialog just closes.
                pd.dismiss();
            }
        });
    }

    /**
     * Copies Comm.indentmap into two parallel lists, the values into listindustry and the keys
     * into listindustryIds, in the map's iteration order. Both lists grow together, so their
     * indices always match. Calling this twice would append duplicate entries, not replace them.
     */
    private void initSpinner() {
        if (Comm.indentmap.size() > 0) {
            Iterator iterator = Comm.indentmap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                Object key = entry.getKey();
                Object val = entry.getValue();
                listindustry.add((String) val);
                listindustryIds.add((String) key);
            }
        }
    }

    /**
     * Requests the project by id and maps the reply onto the screen. Each element of the "info"
     * array may carry "parters" (the members) and "subject" (the project fields). Members build up
     * in persionlist across all elements, while subject fields overwrite the same views, so a
     * later element wins for the title, time and so on. A reply with no "info" key, an empty
     * array, or a failure only dismisses the progress dialog.
     */
    private void initProject() {
        final ProgressDialog pd = new ProgressDialog(this);
        pd.setCanceledOnTouchOutside(false);
        pd.setMessage("正在加载，请稍等。。。");
        pd.show();
        List<Param> params = new ArrayList<Param>();
        String url = "https://www.api.example/index.php/Mobile/Business/subjectinfo";
        params.add(new Param("subjectid", idproject));
        OkHttpManager.getInstance().post(params, url, new OkHttpManager.HttpCallBack() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                if (jsonObject != null) {
                    if (jsonObject.containsKey("info")) {
                        JSONArray projectarray = jsonObject.getJSONArray("info");
                        if (projectarray.size() > 0) {
                            for (int i = 0; i < projectarray.size(); i++) {
                                JSONObject projectlisher = projectarray.getJSONObject(i);
                                // Each member becomes a persion. The avatar is normalised to ""
                                // when it is missing, null or empty, which keeps the equals("")
                                // checks in setMapPersion from ever calling equals on null.
                                if (projectlisher.containsKey("parters")) {
                                    JSONArray partersarray = projectlisher.getJSONArray("parters");
                                    if (partersarray.size() > 0) {
                                        for (int j = 0; j < partersarray.size(); j++) {
                                            JSONObject partersa1 = partersarray.getJSONObject(j);
                                            persion user = new persion();
                                            if (partersa1.containsKey("avatar") && partersa1.getString("avatar") != null
                                                    && !partersa1.getString("avatar").equals("")) {
                                                user.setUseravater(partersa1.getString("avatar"));
                                            } else {
                                                user.setUseravater("");
                                            }
                                            // userid is set only when present and non-empty;
                                            // otherwise it stays null, and the click handlers pass
                                            // null as the "id" extra.
                                            if (partersa1.containsKey("userid")) {
                                                if (partersa1.getString("userid") != null) {
                                                    if (!partersa1.getString("userid").equals("")) {
                                                        user.setUserid(partersa1.getString("userid"));
                                                    }
                                                }
                                            }

                                            // Only the first member of each parters array supplies
                                            // the name shown in tvname; an empty or missing name
                                            // leaves the earlier text.
                                            if (j == 0) {
                                                if (partersa1.containsKey("name")) {
                                                    if (partersa1.getString("name") != null) {
                                                        if (!partersa1.getString("name").equals("")) {
                                                            tvname.setText(partersa1.getString("name"));
                                                        }
                                                    }
                                                }
                                            }
                                            persionlist.add(user);
                                            // Runs after every member is added, so with three
                                            // members it runs with sizes 1, 2 and 3, and each run
                                            // redraws all avatars; the last run decides what is
                                            // finally shown.
                                            setMapPersion();
                                        }
                                    } else {
                                        // An empty parters array shows only a toast; the avatar
                                        // views keep their layout defaults and get no click
                                        // handlers.
                                        Toast.makeText(ProjectDetails2Activity.this, "暂无数据", Toast.LENGTH_SHORT).show();
                                    }
                                }

                                if (projectlisher.containsKey("subject")) {
                                    JSONObject projectsubject = projectlisher.getJSONObject("subject");
                                    if (projectsubject.containsKey("content")) {
                                        projectjianjie.setText(projectsubject.getString("content"));
                                    }

                                    if (projectsubject.containsKey("covers")) {
                                        // The cover is passed to the image loader as given, with
                                        // no check for null or empty.
                                        ImageLoader.getInstance().displayImage(projectsubject.getString("covers"), projecttupian);
                                    }
                                    if (projectsubject.containsKey("createtime")) {
                                        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                        // createtime is a count of seconds as a string; a
                                        // non-numeric value makes Long.valueOf throw a
                                        // NumberFormatException inside the callback.
                                        long l = Long.valueOf(projectsubject.getString("createtime"));
                                        // Seconds are turned into the milliseconds
                                        // SimpleDateFormat expects; for example, "1700" becomes
                                        // 1700000. The time is formatted in the device's default
                                        // time zone.
                                        l = l * 1000;
                                        tvdetailsTime.setText("" + fmt.format(l));
                                    }
                                    if (projectsubject.containsKey("title")) {
                                        projectNameDetails.setText(projectsubject.getString("title"));
                                    }
                                    // Linear search of the parallel id list. Every match sets the
                                    // text, so with a duplicate id the last match wins, and an id
                                    // with no match leaves the industry text unchanged.
                                    if (projectsubject.containsKey("tradeid")) {
                                        industryId = projectsubject.getString("tradeid");
                                        for (int j = 0; j < listindustryIds.size(); j++) {
                                            if (industryId.equals(listindustryIds.get(j))) {
                                                projecthangye.setText(listindustry.get(j));
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // Dismissed after all parsing, so a parsing exception above would leave the
                // spinner showing.
                pd.dismiss();
            }

            @Override
            public void onFailure(String errorMsg) {
                pd.dismiss();
            }
        });
    }


    /**
     * Lays out the member avatars by the current size of persionlist: the first member goes to
     * both the large avatar and projecttou1, and members 2 to 6 go to projecttou2 to projecttou6.
     * Slots with no member are set to GONE. An empty avatar URL uses the persion_defint
     * placeholder; any other value is loaded by ImageLoader. With more than six members, only the
     * first six are drawn. With size 0 no branch matches, but the click handlers are still
     * attached.
     */
    private void setMapPersion() {
        // Each branch's loop repeats the same image and visibility calls on every pass; only the
        // persionmap.put at its end depends on i, so each loop effectively adds every member to
        // persionmap once.
        if (persionlist.size() == 1) {
            for (int i = 0; i < persionlist.size(); i++) {
                if (!persionlist.get(0).getUseravater().equals("")) {
                    ImageLoader.getInstance().displayImage(persionlist.get(0).getUseravater(), projectdetailstouxiang);
                } else {
                    projectdetailstouxiang.setImageResource(R.mipmap.persion_defint);
                }
                if (!persionlist.get(0).getUseravater().equals("")) {
                    ImageLoader.getInstance().displayImage(persionlist.get(0).getUseravater(), projecttou1);
                } else {
                    projecttou1.setImageResource(R.mipmap.persion_defint);
                }
                projecttou1.setVisibility(View.VISIBLE);
                projecttou2.setVisibility(View.GONE);
                projecttou3.setVisibility(View.GONE);
                projecttou4.setVisibility(View.GONE);
                projecttou5.setVisibility(View.GONE);
                projecttou6.setVisibility(View.GONE);
                persionmap.put(persionlist.get(i).getUserid(), persionlist.get(i).getUseravater());
            }
        } else if (persionlist.size() == 2) {
            for (int i = 0; i < persionlist.size(); i++) {
                if (!persionlist.get(0).getUseravater().equals("")) {
                    ImageLoader.getInstance().displayImage(persionlist.get(0).getUseravater(), projectdetailstouxiang);
                } else {
                    projectdetailstouxiang.setImageResource(R.mipmap.persion_defint);
                }
                if (!persionlist.get(0).getUseravater().equals("")) {
                    ImageLoader.getInstance().displayImage(persionlist.get(0).getUseravater(), projecttou1);
                } else {
                    projecttou1.setImageResource(R.mipmap.persion_defint);
                }
                projecttou1.setVisibility(View.VISIBLE);
                if (!persionlist.get(1).getUseravater().equals("")) {
                    ImageLoader.getInstance().displayImage(persionlist.get(1).getUseravater(), projecttou2);
                } else {
                    projecttou2.setImageResource(R.mipmap.persion_defint);
                }
                projecttou2.setVisibility(View.VISIBLE);
                projecttou3.setVisibility(View.GONE);
                projecttou4.setVisibility(View.GONE);
                projecttou5.setVisibility(View.GONE);
                projecttou6.setVisibility(View.GONE);
                persionmap.put(persionlist.get(i).getUserid(), persionlist.get(i).getUseravater());
            }
        } else if (persionlist.size() == 3) {
            for (int i = 0; i < persionlist.size(); i++) {
                if (!persionlist.get(0).getUseravater().equals("")) {
                    ImageLoader.getInstance().displayImage(persionlist.get(0).getUseravater(), projectdetailstouxiang);
                } else {
                    projectdetailstouxiang.setImageResource(R.mipmap.persion_defint);
                }
                if (!persionlist.get(0).getUseravater().equals("")) {
                    ImageLoader.getInstance().displayImage(persionlist.get(0).getUseravater(), projecttou1);
                } else {
                    projecttou1.setImageResource(R.mipmap.persion_defint);
                }
                projecttou1.setVisibility(View.VISIBLE);
                if (!persionlist.get(1).getUseravater().equals("")) {
                    ImageLoader.getInstance().displayImage(persionlist.get(1).getUseravater(), projecttou2);
                } else {
                    projecttou2.setImageResource(R.mipmap.persion_defint);
                }
                if (!persionlist.get(2).getUseravater().equals("")) {
                    ImageLoader.getInstance().displayImage(persionlist.get(2).getUseravater(), projecttou3);
                } else {
                    projecttou3.setImageResource(R.mipmap.persion_defint);
                }

                projecttou2.setVisibility(View.VISIBLE);
                projecttou3.setVisibility(View.VISIBLE);
                projecttou4.setVisibility(View.GONE);
                projecttou5.setVisibility(View.GONE);
                projecttou6.setVisibility(View.GONE);
                persionmap.put(persionlist.get(i).getUserid(), persionlist.get(i).getUseravater());
            }
        } else if (persionlist.size() == 4) {
            for (int i = 0; i < persionlist.size(); i++) {
                if (!persionlist.get(0).getUseravater().equals("")) {
                    ImageLoader.getInstance().displayImage(persionlist.get(0).getUseravater(), projectdetailstouxiang);
                } else {
                    projectdetailstouxiang.setImageResource(R.mipmap.persion_defint);
                }
                if (!persionlist.get(0).getUseravater().equals("")) {
                    ImageLoader.getInstance().displayImage(persionlist.get(0).getUseravater(), projecttou1);
                } else {
                    projecttou1.setImageResource(R.mipmap.persion_defint);
                }
                projecttou1.setVisibility(View.VISIBLE);
                if (!persionlist.get(1).getUseravater().equals("")) {
                    ImageLoader.getInstance().displayImage(persionlist.get(1).getUseravater(), projecttou2);
                } else {
                    projecttou2.setImageResource(R.mipmap.persion_defint);
                }
                if (!persionlist.get(2).getUseravater().equals("")) {
                    ImageLoader.getInstance().displayImage(persionlist.get(2).getUseravater(), projecttou3);
                } else {
                    projecttou3.setImageResource(R.mipmap.persion_defint);
                }
                if (!persionlist.get(3).getUseravater().equals("")) {
                    ImageLoader.getInstance().displayImage(persionlist.get(3).getUseravater(), projecttou4);
                } else {
                    projecttou4.setImageResource(R.mipmap.persion_defint);
                }
                projecttou2.setVisibility(View.VISIBLE);
                projecttou3.setVisibility(View.VISIBLE);
                projecttou4.setVisibility(View.VISIBLE);
                projecttou5.setVisibility(View.GONE);
                projecttou6.setVisibility(View.GONE);
                persionmap.put(persionlist.get(i).getUserid(), persionlist.get(i).getUseravater());
            }
        } else if (persionlist.size() == 5) {
            for (int i = 0; i < persionlist.size(); i++) {
                if (!persionlist.get(0).getUseravater().equals("")) {
                    ImageLoader.getInstance().displayImage(persionlist.get(0).getUseravater(), projectdetailstouxiang);
                } else {
                    projectdetailstouxiang.setImageResource(R.mipmap.persion_defint);
                }
                if (!persionlist.get(0).getUseravater().equals("")) {
                    ImageLoader.getInstance().displayImage(persionlist.get(0).getUseravater(), projecttou1);
                } else {
                    projecttou1.setImageResource(R.mipmap.persion_defint);
                }
                projecttou1.setVisibility(View.VISIBLE);
                if (!persionlist.get(1).getUseravater().equals("")) {
                    ImageLoader.getInstance().displayImage(persionlist.get(1).getUseravater(), projecttou2);
                } else {
                    projecttou2.setImageResource(R.mipmap.persion_defint);
                }
                if (!persionlist.get(2).getUseravater().equals("")) {
                    ImageLoader.getInstance().displayImage(persionlist.get(2).getUseravater(), projecttou3);
                } else {
                    projecttou3.setImageResource(R.mipmap.persion_defint);
                }
                if (!persionlist.get(3).getUseravater().equals("")) {
                    ImageLoader.getInstance().displayImage(persionlist.get(3).getUseravater(), projecttou4);
                } else {
                    projecttou4.setImageResource(R.mipmap.persion_defint);
                }
                if (!persionlist.get(4).getUseravater().equals("")) {
                    ImageLoader.getInstance().displayImage(persionlist.get(4).getUseravater(), projecttou5);
                } else {
                    projecttou5.setImageResource(R.mipmap.persion_defint);
                }
                projecttou2.setVisibility(View.VISIBLE);
                projecttou3.setVisibility(View.VISIBLE);
                projecttou4.setVisibility(View.VISIBLE);
                projecttou5.setVisibility(View.VISIBLE);
                projecttou6.setVisibility(View.GONE);
                persionmap.put(persionlist.get(i).getUserid(), persionlist.get(i).getUseravater());
            }
        } else if (persionlist.size() >= 6) {
            for (int i = 0; i < persionlist.size(); i++) {
                if (!persionlist.get(0).getUseravater().equals("")) {
                    ImageLoader.getInstance().displayImage(persionlist.get(0).getUseravater(), projectdetailstouxiang);
                } else {
                    projectdetailstouxiang.setImageResource(R.mipmap.persion_defint);
                }
                if (!persionlist.get(0).getUseravater().equals("")) {
                    ImageLoader.getInstance().displayImage(persionlist.get(0).getUseravater(), projecttou1);
                } else {
                    projecttou1.setImageResource(R.mipmap.persion_defint);
                }
                projecttou1.setVisibility(View.VISIBLE);
                if (!persionlist.get(1).getUseravater().equals("")) {
                    ImageLoader.getInstance().displayImage(persionlist.get(1).getUseravater(), projecttou2);
                } else {
                    projecttou2.setImageResource(R.mipmap.persion_defint);
                }
                if (!persionlist.get(2).getUseravater().equals("")) {
                    ImageLoader.getInstance().displayImage(persionlist.get(2).getUseravater(), projecttou3);
                } else {
                    projecttou3.setImageResource(R.mipmap.persion_defint);
                }
                if (!persionlist.get(3).getUseravater().equals("")) {
                    ImageLoader.getInstance().displayImage(persionlist.get(3).getUseravater(), projecttou4);
                } else {
                    projecttou4.setImageResource(R.mipmap.persion_defint);
                }
                if (!persionlist.get(4).getUseravater().equals("")) {
                    ImageLoader.getInstance().displayImage(persionlist.get(4).getUseravater(), projecttou5);
                } else {
                    projecttou5.setImageResource(R.mipmap.persion_defint);
                }
                if (!persionlist.get(5).getUseravater().equals("")) {
                    ImageLoader.getInstance().displayImage(persionlist.get(5).getUseravater(), projecttou6);
                } else {
                    projecttou6.setImageResource(R.mipmap.persion_defint);
                }
                projecttou2.setVisibility(View.VISIBLE);
                projecttou3.setVisibility(View.VISIBLE);
                projecttou4.setVisibility(View.VISIBLE);
                projecttou5.setVisibility(View.VISIBLE);
                projecttou6.setVisibility(View.VISIBLE);
                persionmap.put(persionlist.get(i).getUserid(), persionlist.get(i).getUseravater());
            }
        }
        // Handlers are attached again on each call, replacing the earlier ones. Each reads
        // persionlist when it is clicked, at a fixed index, so the list must hold at least that
        // many entries. The slot visibility set above ensures that a GONE slot cannot be tapped.
        projectdetailstouxiang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ProjectDetails2Activity.this, PersonDetailsActivity.class);
                intent.putExtra("id", persionlist.get(0).getUserid());
                intent.putExtra("userlogin", "");
                startActivity(intent);
            }
        });
        projecttou2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ProjectDetails2Activity.this, PersonDetailsActivity.class);
                intent.putExtra("id", persionlist.get(1).getUserid());
                intent.putExtra("userlogin", "");
                startActivity(intent);
            }
        });
        projecttou3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ProjectDetails2Activity.this, PersonDetailsActivity.class);
                intent.putExtra("id", persionlist.get(2).getUserid());
                intent.putExtra("userlogin", "");
                startActivity(intent);
            }
        });
        projecttou4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ProjectDetails2Activity.this, PersonDetailsActivity.class);
                intent.putExtra("id", persionlist.get(3).getUserid());
                intent.putExtra("userlogin", "");
                startActivity(intent);
            }
        });

        projecttou5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ProjectDetails2Activity.this, PersonDetailsActivity.class);
                intent.putExtra("id", persionlist.get(4).getUserid());
                intent.putExtra("userlogin", "");
                startActivity(intent);
            }
        });
        projecttou6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ProjectDetails2Activity.this, PersonDetailsActivity.class);
                intent.putExtra("id", persionlist.get(5).getUserid());
                intent.putExtra("userlogin", "");
                startActivity(intent);
            }
        });

        // projecttou1 and the large avatar both open the first member's details.
        projecttou1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ProjectDetails2Activity.this, PersonDetailsActivity.class);
                intent.putExtra("id", persionlist.get(0).getUserid());
                intent.putExtra("userlogin", "");
                startActivity(intent);
            }
        });
    }

    /**
     * Holds one member's user id and avatar URL; both start as null until set. As a non-static
     * inner class, each instance keeps a reference to the activity.
     */
    class persion {
        String userid;
        String useravater;

        public String getUserid() {
            return userid;
        }

        public void setUserid(String userid) {
            this.userid = userid;
        }

        public String getUseravater() {
            return useravater;
        }

        public void setUseravater(String useravater) {
            this.useravater = useravater;
        }

        /**
         * Debug text showing both fields, with null values printed as "null".
         */
        @Override
        public String toString() {
            return "persion{" +
                    "userid='" + userid + '\'' +
                    ", useravater='" + useravater + '\'' +
                    '}';
        }
    }
}
