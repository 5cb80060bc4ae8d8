/*
 * Shows the profile details for the user whose id is held in PersonDetailsActivity's static
 * fields. onCreateView copies that id and flattens Comm.indentmap into two parallel id/name lists,
 * then binds the views in initview, which starts getselfInfo. getselfInfo posts the id to the
 * self-info endpoint behind a progress dialog, resolves the organization type name from
 * Comm.orgtypemap and shows or hides each detail row for an individual or an organization type.
 * Only a success code of 0 chains to getpersonpageInfo, which then fills those rows from the
 * profile endpoint's response.
 */
package fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import comment.Comm;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp.OkHttpManager;
import okhttp.Param;

import scientific.com.scientificapplication.PersonDetailsActivity;
import scientific.com.scientificapplication.R;

/**
 * Holds one reference per row container and value view, found once in initview and then written by
 * both network callbacks.
 */
public class DataFragment extends Fragment {
    private boolean loaded;
    private LinearLayout linearlayout_danwei,linearlayout_maintype,linearlayout_license,linearlayout_creditnumber,linearlayout_industryname,linearlayout_address,linearlayout_idcard,linearlayout_post,linearlayout_certificate,linearlayout_research_area,linearlayout_shenfen;
    private LinearLayout Linearlayout_co_org;
    private TextView my_danwei,main_type,industryname,research_area,shenfen,brief_introduction,org_address,credit_number;
    private ImageView idcard,license,certificate_num;
    private TextView contacts_post;
    private String user_login;
    /**
     * orgtype starts as "" so that the equals checks in the non-individual branch do not throw
     * when the auth block has no org_typeid; no organization case then matches, and the rows stay
     * as inflated.
     */
    private String user_id,orgtype="";
    /**
     * Only "0" selects the individual layout; any other non-null value, not just "1", takes the
     * organization branch.
     */
    private String type;   //0是个体   1是项目
    /**
     * Paired with listindustryIds by index: the name at index i belongs to the id at index i,
     * because both are appended in the same pass over Comm.indentmap.
     */
    private List<String> listindustry = new ArrayList<>();
    private List<String> listindustryIds = new ArrayList<>();
    /**
     * zhuti_name stays null until a key of Comm.orgtypemap equals orgtype; tradeid keeps "" until
     * the profile response supplies one.
     */
    private String zhuti_name,tradeid="";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // These static fields must already be set by PersonDetailsActivity before this view is
        // inflated, because user_id is the parameter sent by both requests.
        user_login = PersonDetailsActivity.user_login;
        user_id = PersonDetailsActivity.user_id;
        View view = inflater.inflate(R.layout.fragment_data,container,false);
        // Configures the shared ImageLoader with defaults before any displayImage call; the image
        // loads only happen later, in getpersonpageInfo's callback.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getActivity()));

        // Copies the map in its iteration order into the two lists; an empty map leaves both
        // empty, and then no tradeid can match and the industry row keeps its layout text.
        if (Comm.indentmap.size() > 0) {
            for (Map.Entry<String, String> entry : Comm.indentmap.entrySet()) {
                String industryId = entry.getKey();
                String industryName = entry.getValue();
                listindustry.add(industryName);
                listindustryIds.add(industryId);
            }
        }
        // Runs after the lists are built; initview also fires the first request, so this is the
        // last setup step.
        initview(view);
        return view;
    }

    /**
     * Calls getselfInfo only after every lookup because both response handlers write to these
     * fields; a request started earlier could answer into null references.
     */
    public void initview(View view){
        linearlayout_danwei = (LinearLayout)view.findViewById(R.id.work_unit_layout);
        linearlayout_maintype = (LinearLayout)view.findViewById(R.id.body_style_layout);
        linearlayout_license = (LinearLayout)view.findViewById(R.id.business_license_layout);
        linearlayout_creditnumber = (LinearLayout)view.findViewById(R.id.credit_code_layout);
        linearlayout_industryname = (LinearLayout)view.findViewById(R.id.industry_owned_layout);
        linearlayout_research_area = (LinearLayout)view.findViewById((R.id.linearlayout_research_area));
        linearlayout_shenfen = (LinearLayout)view.findViewById((R.id.linearlayout_shenfen));
        linearlayout_address = (LinearLayout)view.findViewById(R.id.institutional_address_layout);
        linearlayout_idcard = (LinearLayout)view.findViewById(R.id.contact_ID);
        linearlayout_post = (LinearLayout)view.findViewById(R.id.contact_position_layout);
        linearlayout_certificate = (LinearLayout)view.findViewById(R.id.certificate_authorization_layout);
        my_danwei = (TextView)view.findViewById(R.id.work_unit_id);
        main_type = (TextView)view.findViewById(R.id.body_style_tv);
        industryname = (TextView)view.findViewById(R.id.industry_owned_tv);
        research_area = (TextView)view.findViewById(R.id.research_area);
        shenfen = (TextView)view.findViewById(R.id.shenfen);
        idcard = (ImageView)view.findViewById(R.id.contact_ID_img);
        license = (ImageView)view.findViewById(R.id.business_license_img);
        brief_introduction = (TextView)view.findViewById(R.id.Tntroduction_tv); //简介
        org_address = (TextView)view.findViewById(R.id.institutional_address_tv);
        credit_number = (TextView)view.findViewById(R.id.credit_code_tv);
        certificate_num = (ImageView)view.findViewById(R.id.certificate_authorization_tv);
        contacts_post = (TextView)view.findViewById(R.id.contact_position_tv);
        getselfInfo();
    }

    /**
     * Switches the type label and rows from two codes. viewstatus "0" gives the individual label
     * and layout: work unit, research area and identity rows shown, licence, credit code, address,
     * ID, post and certificate rows hidden. "1" only sets the label from viewstatuszhuti and
     * leaves visibility unchanged. Any other viewstatus changes nothing.
     */
    public void setonshowview(String viewstatus,String viewstatuszhuti){
            if(viewstatus.equals("0")){
                main_type.setText("个人");
                linearlayout_danwei.setVisibility(View.VISIBLE);
                linearlayout_license.setVisibility(View.GONE);
                linearlayout_creditnumber.setVisibility(View.GONE);
                linearlayout_address.setVisibility(View.GONE);
                linearlayout_research_area.setVisibility(View.VISIBLE);
                linearlayout_shenfen.setVisibility(View.VISIBLE);
                linearlayout_idcard.setVisibility(View.GONE);
                linearlayout_post.setVisibility(View.GONE);
                linearlayout_certificate.setVisibility(View.GONE);
            }else if(viewstatus.equals("1")) {
                // Codes map to labels as 2 institution, 1 university, 3 government, 4 team; an
                // unmatched code keeps whatever text the label already had.
                if(viewstatuszhuti.equals("2")){
                    main_type.setText("机构");
                }else if(viewstatuszhuti.equals("1")){
                    main_type.setText("高校");
                }
                else if(viewstatuszhuti.equals("3")){
                    main_type.setText("政府");
                }
                else if(viewstatuszhuti.equals("4")){
                    main_type.setText("团队");
                }
            }
    }

    /**
     * Shows a progress dialog that an outside touch cannot dismiss and posts userid to the
     * self-info endpoint. On success 0 it lays out the rows by account type and then fetches the
     * profile fields. The dialog is closed in the success-key branch and on failure.
     */
    public void getselfInfo(){
        final ProgressDialog pd = new ProgressDialog(getActivity());
        pd.setCanceledOnTouchOutside(false);
        pd.setMessage("正在加载，请稍等。。。");
        pd.show();
        List<Param> params = new ArrayList<>();
        params.add(new Param("userid",user_id));
        OkHttpManager.getInstance().post(params, "https://www.research-portal.example/index.php/Mobile/User/selfinfo", new OkHttpManager.HttpCallBack() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                // A response with no success key skips layout, the follow-up request and the
                // dismiss below.
                if (jsonObject.containsKey("success")) {
                    int success = jsonObject.getInteger("success");
                    if (success == 0) {
                        if (jsonObject.containsKey("auth") && jsonObject.getJSONObject("auth") != null) {
                            JSONObject auth = jsonObject.getJSONObject("auth");
                            // Resolves the organization type id to a display name by scanning
                            // every entry; the last key equal to orgtype wins, and with no match
                            // zhuti_name keeps its earlier value, null at first.
                            if (auth.containsKey("org_typeid") && auth.getString("org_typeid") != null) {
                                orgtype = auth.getString("org_typeid");
                                if (Comm.orgtypemap.size() > 0) {
                                    for (Map.Entry<String, String> entry : Comm.orgtypemap.entrySet()) {
                                        String orgtypeId = entry.getKey();
                                        String orgtypeName = entry.getValue();
                                        if(orgtype.equals(orgtypeId)){
                                            zhuti_name = orgtypeName;
                                        }
                                    }
                                }
                            }
                        }
                        if (jsonObject.containsKey("user") && jsonObject.getJSONObject("user") != null) {
                            JSONObject userobj = jsonObject.getJSONObject("user");
                            if (userobj.containsKey("type") && userobj.getString("type") != null) {
                                type = userobj.getString("type");
                                // Individual layout: the type label row is hidden, the work unit,
                                // industry, research area and identity rows are shown, and every
                                // organization document row is hidden.
                                if(type.equals("0")) {
                                    linearlayout_danwei.setVisibility(View.VISIBLE);
                                    linearlayout_maintype.setVisibility(View.GONE);
                                    linearlayout_license.setVisibility(View.GONE);
                                    linearlayout_creditnumber.setVisibility(View.GONE);
                                    linearlayout_industryname.setVisibility(View.VISIBLE);
                                    linearlayout_research_area.setVisibility(View.VISIBLE);
                                    linearlayout_shenfen.setVisibility(View.VISIBLE);
                                    linearlayout_address.setVisibility(View.GONE);
                                    linearlayout_idcard.setVisibility(View.GONE);
                                    linearlayout_post.setVisibility(View.GONE);
                                    linearlayout_certificate.setVisibility(View.GONE);
                                }else{
                                    main_type.setText(zhuti_name);
                                    // Types 3, 2 and 1 share one layout: the organization rows
                                    // (licence, credit code, address, contact ID, post,
                                    // certificate) are shown and the individual rows (work unit,
                                    // research area, identity) are hidden.
                                    if(orgtype.equals("3")){  //3政府
                                        linearlayout_danwei.setVisibility(View.GONE);
                                        linearlayout_maintype.setVisibility(View.VISIBLE);
                                        linearlayout_license.setVisibility(View.VISIBLE);
                                        linearlayout_creditnumber.setVisibility(View.VISIBLE);
                                        linearlayout_industryname.setVisibility(View.VISIBLE);
                                        linearlayout_research_area.setVisibility(View.GONE);
                                        linearlayout_shenfen.setVisibility(View.GONE);
                                        linearlayout_address.setVisibility(View.VISIBLE);
                                        linearlayout_idcard.setVisibility(View.VISIBLE);
                                        linearlayout_post.setVisibility(View.VISIBLE);
                                        linearlayout_certificate.setVisibility(View.VISIBLE);
                                    }else if(orgtype.equals("2")){  //2机构
                                        linearlayout_danwei.setVisibility(View.GONE);
                                        linearlayout_maintype.setVisibility(View.VISIBLE);
                                        linearlayout_license.setVisibility(View.VISIBLE);
                                        linearlayout_creditnumber.setVisibility(View.VISIBLE);
                                        linearlayout_industryname.setVisibility(View.VISIBLE);
                                        linearlayout_research_area.setVisibility(View.GONE);
                                        linearlayout_shenfen.setVisibility(View.GONE);
                                        linearlayout_address.setVisibility(View.VISIBLE);
                                        linearlayout_idcard.setVisibility(View.VISIBLE);
                                        linearlayout_post.setVisibility(View.VISIBLE);
                                        linearlayout_certificate.setVisibility(View.VISIBLE);
                                    }else if(orgtype.equals("4")){  //4团队
                                        linearlayout_danwei.setVisibility(View.GONE);
                                        linearlayout_maintype.setVisibility(View.VISIBLE);
                                        linearlayout_license.setVisibility(View.GONE);
                                        linearlayout_creditnumber.setVisibility(View.GONE);
                                        linearlayout_industryname.setVisibility(View.VISIBLE);
                                        linearlayout_research_area.setVisibility(View.VISIBLE);
                                        linearlayout_shenfen.setVisibility(View.VISIBLE);
                                        linearlayout_address.setVisibility(View.GONE);
                                        linearlayout_idcard.setVisibility(View.GONE);
                                        linearlayout_post.setVisibility(View.GONE);
                                        linearlayout_certificate.setVisibility(View.GONE);
                                    }else if(orgtype.equals("1")) { //1高校
                                        linearlayout_danwei.setVisibility(View.GONE);
                                        linearlayout_maintype.setVisibility(View.VISIBLE);
                                        linearlayout_license.setVisibility(View.VISIBLE);
                                        linearlayout_creditnumber.setVisibility(View.VISIBLE);
                                        linearlayout_industryname.setVisibility(View.VISIBLE);
                                        linearlayout_research_area.setVisibility(View.GONE);
                                        linearlayout_shenfen.setVisibility(View.GONE);
                                        linearlayout_address.setVisibility(View.VISIBLE);
                                        linearlayout_idcard.setVisibility(View.VISIBLE);
                                        linearlayout_post.setVisibility(View.VISIBLE);
                                        linearlayout_certificate.setVisibility(View.VISIBLE);
                                    }
                                }

                            }
                        }
                        // Called only after the visibility pass, so the second response fills rows
                        // that are already shown or hidden; it is skipped when success is not 0.
                        getpersonpageInfo();
                    }
                    pd.dismiss();
                }
            }
            @Override
            public void onFailure(final String errorMsg) {
                // Closes the dialog when the request fails, so the screen does not stay blocked
                // behind it.
                pd.dismiss();
            }
        });

    }

    /**
     * Posts the same user id under the key id to the profile endpoint and copies each present,
     * non-null field into its view; a missing key leaves that view as it was. The failure callback
     * does nothing.
     */
    public void getpersonpageInfo(){
        List<Param> params = new ArrayList<>();
        params.add(new Param("id",user_id));
        OkHttpManager.getInstance().post(params, "https://www.research-portal.example/index.php/Mobile/Business/personziliao", new OkHttpManager.HttpCallBack() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                Log.d("bbbbb",jsonObject.toString());
                if (jsonObject.containsKey("success")) {
                    int success = jsonObject.getInteger("success");
                    if (success == 0) {
                            if (jsonObject.containsKey("company") && jsonObject.getString("company") != null) {
                                String company = jsonObject.getString("company");
                                my_danwei.setText(company);
                            }
                            // Maps tradeid to a name through the paired lists. With ids ["3","7"]
                            // and names ["A","B"], tradeid "7" matches index 1 and the row shows
                            // "B"; with no match the row keeps its text.
                            if (jsonObject.containsKey("tradeid") && jsonObject.getString("tradeid") != null) {
                                tradeid = jsonObject.getString("tradeid");
                                Log.v("wang", "tradeid的值是:" + tradeid);
                                for (int i = 0; i < listindustryIds.size(); i++) {
                                    Log.v("wang", "listindustryIds的值是:" + listindustryIds.size());
                                    if (tradeid.equals(listindustryIds.get(i))) {
                                        industryname.setText(listindustry.get(i));
                                    }

                                }
                            }
                        if (jsonObject.containsKey("research") && jsonObject.getString("research") != null) {
                            String research = jsonObject.getString("research");
                            research_area.setText(research);
                        }
                        if (jsonObject.containsKey("identity") && jsonObject.getString("identity") != null) {
                            String identity = jsonObject.getString("identity");
                            shenfen.setText(identity);
                        }
                        // jianjie and aboutme both write brief_introduction; aboutme is applied
                        // later, so its text is the one shown when both are present.
                        if (jsonObject.containsKey("jianjie") && jsonObject.getString("jianjie") != null) {
                            String jianjie = jsonObject.getString("jianjie");
                            brief_introduction.setText(jianjie);
                        }
                        // contact_idpic and idcardpic both target the idcard view, and idcardpic
                        // is requested second, so its image replaces the first when both arrive.
                        // The equals("null") test skips the four-letter text null as well as a
                        // JSON null.
                        if (jsonObject.containsKey("contact_idpic") && jsonObject.getString("contact_idpic") != null&&!jsonObject.getString("contact_idpic").equals("null")) {
                            String contact_idpic = jsonObject.getString("contact_idpic");
                            ImageLoader.getInstance().displayImage(contact_idpic,idcard);
                        }
                        if (jsonObject.containsKey("idcardpic") && jsonObject.getString("idcardpic") != null&&!jsonObject.getString("idcardpic").equals("null")) {
                            String idcard_img = jsonObject.getString("idcardpic");
                            ImageLoader.getInstance().displayImage(idcard_img,idcard);
                        }
                        if (jsonObject.containsKey("org_address") && jsonObject.getString("org_address") != null) {
                            String org_address1 = jsonObject.getString("org_address");
                            org_address.setText(org_address1);
                        }
                        // The organization id picture goes to the licence view; the org_id text
                        // below fills the credit code row.
                        if (jsonObject.containsKey("org_idpic") && jsonObject.getString("org_idpic") != null&&!jsonObject.getString("org_idpic").equals("null")) {
                            String license_img = jsonObject.getString("org_idpic");
                            ImageLoader.getInstance().displayImage(license_img,license);
                        }
                        if (jsonObject.containsKey("org_id") && jsonObject.getString("org_id") != null) {
                            String org_id = jsonObject.getString("org_id");
                            credit_number.setText(org_id);
                        }
                        // trustword is passed straight to ImageLoader as the address of the
                        // certificate image.
                        if (jsonObject.containsKey("trustword") && jsonObject.getString("trustword") != null) {
                            String trustword = jsonObject.getString("trustword");
                            ImageLoader.getInstance().displayImage(trustword,certificate_num);
                        }
                        if (jsonObject.containsKey("duty") && jsonObject.getString("duty") != null) {
                            String duty = jsonObject.getString("duty");
                            contacts_post.setText(duty);
                        }
                        if (jsonObject.containsKey("aboutme") && jsonObject.getString("aboutme") != null) {
                            String aboutme = jsonObject.getString("aboutme");
                            brief_introduction.setText(aboutme);
                        }
                    }
                }
            }
            @Override
            public void onFailure(final String errorMsg) {
            }
        });

    }
    @Override
    public void onResume() {
        super.onResume();


    }

}
