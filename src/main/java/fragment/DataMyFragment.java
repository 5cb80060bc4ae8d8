/*
 * Shows the current user's own profile from data already held in Comm instead of a network
 * response. onCreateView binds the views in initview and then calls setDataToView. For a user
 * whose type is "1", setDataToView fills the organization fields from Comm.getMyProject(); for any
 * other type it switches to the individual layout and fills the fields from Comm.getMyPerson().
 * getselfInfo and getpersonpageInfo post to the self-info and profile endpoints, in that order.
 */
package fragment;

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

import entity.PersonInfo;
import entity.ProjectInfo;

import java.util.ArrayList;
import java.util.List;

import okhttp.OkHttpManager;
import okhttp.Param;

import scientific.com.scientificapplication.R;

public class DataMyFragment extends Fragment {
    private boolean loaded;
    private LinearLayout linearlayout_danwei,linearlayout_maintype,linearlayout_license,linearlayout_creditnumber,linearlayout_industryname,linearlayout_address,linearlayout_idcard,linearlayout_post,linearlayout_certificate,linearlayout_research_area,linearlayout_shenfen;
    private TextView my_danwei,main_type,industryname,research_area,shenfen,brief_introduction,org_address,credit_number;
    private ImageView idcard,license,certificate_num;
    private TextView contacts_post;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // setDataToView has to follow initview, because it writes to the fields that initview
        // assigns.
        View view = inflater.inflate(R.layout.fragment_data_my,container,false);
        initview(view);
        setDataToView();
        return view;
    }

    /**
     * Does nothing when Comm.getMyUser() is null; the views then keep their inflated text.
     */
    private void setDataToView(){
        if(Comm.getMyUser() != null) {
            // This branch never changes visibility, so project accounts see the rows exactly as
            // the layout declares them.
            if (Comm.getMyUser().getType().equals("1")) {
                ProjectInfo projectInfo = Comm.getMyProject();
                if(projectInfo != null) {
                    // An org_typeid outside 1 to 4 hits the return below, before any other field
                    // is filled.
                    if (projectInfo.getOrg_typeid().equals("1")) { //高校
                        main_type.setText("高校");
                    } else if (projectInfo.getOrg_typeid().equals("2")) {  //机构
                        main_type.setText("机构");
                    } else if (projectInfo.getOrg_typeid().equals("3")) {  //政府
                        main_type.setText("政府");
                    } else if (projectInfo.getOrg_typeid().equals("4")) {  //团队
                        main_type.setText("团队");
                    } else {
                        return;
                    }
                    // Each image loads only for a non-empty address, and ImageLoader is
                    // initialized just before each display because this file initializes it
                    // nowhere else.
                    String license_address = projectInfo.getOrg_idpic();
                    if (!license_address.equals("")) {
                        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getActivity()));
                        ImageLoader.getInstance().displayImage(license_address, license);
                    }

                    credit_number.setText(projectInfo.getOrg_id());

                    // Looks the name up directly in Comm.indentmap by trade id; an absent id
                    // yields null, which leaves the text view empty.
                    industryname.setText(Comm.indentmap.get(projectInfo.getTradeid()));

                    org_address.setText(projectInfo.getOrg_address());

                    String idcard_address = projectInfo.getContact_idpic();
                    if (!idcard_address.equals("")) {
                        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getActivity()));
                        ImageLoader.getInstance().displayImage(idcard_address, idcard);
                    }
                    contacts_post.setText(projectInfo.getDuty());

                    String certificate_address = projectInfo.getTrustword();
                    if (!certificate_address.equals("")) {
                        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getActivity()));
                        ImageLoader.getInstance().displayImage(certificate_address, certificate_num);
                    }

                    brief_introduction.setText(projectInfo.getAboutme());

                }

            } else {  //不是项目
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

                // A null PersonInfo still leaves the individual layout applied above, with the
                // field texts as inflated.
                PersonInfo personInfo = Comm.getMyPerson();
                if(personInfo != null) {
                    my_danwei.setText(personInfo.getCompany());
                    industryname.setText(Comm.indentmap.get(personInfo.getTradeid()));
                    String myreaerch = personInfo.getResearch();
                    research_area.setText(myreaerch);
                    String myidentity = personInfo.getIdentity();
                    // Converts only a single digit: "3" becomes Comm.identitymap.get(3), while
                    // null, "12" or "a" give null and an empty identity row.
                    String youshenfen = myidentity != null && myidentity.matches("[0-9]") ? Comm.identitymap.get(Integer.valueOf(myidentity)) : null;
                    shenfen.setText(youshenfen);
                    brief_introduction.setText(personInfo.getAboutme()); //简介
                }
            }
        }

    }

    public void initview(View view){
        linearlayout_danwei = (LinearLayout)view.findViewById(R.id.linearlayout_danwei);
        linearlayout_maintype = (LinearLayout)view.findViewById(R.id.linearlayout_maintype);
        linearlayout_license = (LinearLayout)view.findViewById(R.id.linearlayout_license);
        linearlayout_creditnumber = (LinearLayout)view.findViewById(R.id.linearlayout_creditnumber);
        linearlayout_industryname = (LinearLayout)view.findViewById(R.id.linearlayout_industryname);
        linearlayout_research_area = (LinearLayout)view.findViewById((R.id.linearlayout_research_area1));
        linearlayout_shenfen = (LinearLayout)view.findViewById((R.id.linearlayout_shenfen1));
        linearlayout_address = (LinearLayout)view.findViewById(R.id.linearlayout_address);
        linearlayout_idcard = (LinearLayout)view.findViewById(R.id.linearlayout_idcard);
        linearlayout_post = (LinearLayout)view.findViewById(R.id.linerlayout_post);
        linearlayout_certificate = (LinearLayout)view.findViewById(R.id.linearlayout_certificate);
        my_danwei = (TextView)view.findViewById(R.id.my_danwei);
        main_type = (TextView)view.findViewById(R.id.main_type);
        industryname = (TextView)view.findViewById(R.id.industry_name);
        research_area = (TextView)view.findViewById(R.id.research_area1);
        shenfen = (TextView)view.findViewById(R.id.shenfen1);
        idcard = (ImageView)view.findViewById(R.id.idcard);
        license = (ImageView)view.findViewById(R.id.license);
        brief_introduction = (TextView)view.findViewById(R.id.brief_introduction); //简介
        org_address = (TextView)view.findViewById(R.id.organization_address);
        credit_number = (TextView)view.findViewById(R.id.credit_number);
        certificate_num = (ImageView)view.findViewById(R.id.certificate_num);
        contacts_post = (TextView)view.findViewById(R.id.contacts_post);
    }
    /**
     * Posts an empty parameter list to the self-info endpoint and calls getpersonpageInfo only
     * when success is 0.
     */
    public void getselfInfo(){
        List<Param> params = new ArrayList<>();
        OkHttpManager.getInstance().post(params, "https://www.research-portal.example/index.php/Mobile/User/selfinfo", new OkHttpManager.HttpCallBack() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                if (jsonObject.containsKey("success")) {
                    int success = jsonObject.getInteger("success");
                    if (success == 0) {
                        if (jsonObject.containsKey("user") && jsonObject.getJSONObject("user") != null) {
                            jsonObject.getJSONObject("user");
                        }
                        getpersonpageInfo();
                    }
                }
            }
            @Override
            public void onFailure(final String errorMsg) {
            }
        });
    }

    /**
     * Sends Comm.myid as the id parameter to the profile endpoint.
     */
    public void getpersonpageInfo(){
        List<Param> params = new ArrayList<>();
        params.add(new Param("id", Comm.myid));
        OkHttpManager.getInstance().post(params, "https://www.research-portal.example/index.php/Mobile/Business/personziliao", new OkHttpManager.HttpCallBack() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                Log.d("bbbbb",jsonObject.toString());
                if (jsonObject.containsKey("success")) {
                    jsonObject.getInteger("success").intValue();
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
