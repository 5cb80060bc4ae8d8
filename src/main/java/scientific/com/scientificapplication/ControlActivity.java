package scientific.com.scientificapplication;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import comment.Comm;

import java.util.ArrayList;
import java.util.List;

import okhttp.OkHttpManager;
import okhttp.Param;

import view.CircleImageView;

public class ControlActivity extends Activity
{
    private PopupWindow cPopWindow;
    private LinearLayout linearParticipate;//参与创业项目的布局
    private LinearLayout linearEstablish;//建立创业项目的布局
    private ImageView   imageControlyunwei;//运维
    private LinearLayout imageControlChuangye;//创业项目
    private ImageView imageRegist;
    private ImageView   imageControlBack;//返回键
    private LinearLayout linearYunwei;
    private LinearLayout linearZhengce;
    private LinearLayout linearTongji;
    private LinearLayout linearShengqing;
    private ImageView topersonal_detail;
    private CircleImageView touxiang;
    private TextView  personal_detail_text;
    private TextView project_manage_text;
    private  TextView jjr_text ;
    private  TextView creator_text;
    private   LinearLayout jindulayout;//查看进度
    private   TextView message_notice_text;
    private  LinearLayout linearDynamic;//查看动态
    private  RelativeLayout redlayout;
    private   LinearLayout tongzhimessage;
    private  TextView messangnumtext;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_control);
        Log.v("wang","当前登录人的类型是:"+Comm.mytype);
        initView();
        //如果是普通的个人登录显示这些
        if(Comm.mytype.equals("0")){
            linearYunwei.setVisibility(View.GONE);
            linearZhengce.setVisibility(View.GONE);
            linearTongji.setVisibility(View.GONE);
            linearShengqing.setVisibility(View.GONE);
            findViewById(R.id.manage_team).setVisibility(View.GONE);
        }else if(Comm.mytype.equals("1")){
            //企业账号根据机构类型决定显示哪些入口:
            //1:区域运维,显示运维公告,统计信息,2:政策落地,都显示,3:创业项目,都显示,4:项目上游,显示运维公告,申请公告和团队管理
            String orgTypeId = Comm.getMyProject().getOrg_typeid();
            if(orgTypeId.equals("0")){
                Log.v("wang111","走到这一步了吗");
                linearYunwei.setVisibility(View.GONE);
                linearZhengce.setVisibility(View.GONE);
                linearTongji.setVisibility(View.GONE);
                linearShengqing.setVisibility(View.GONE);
                findViewById(R.id.manage_team).setVisibility(View.GONE);
                findViewById(R.id.image_control_jishu).setVisibility(View.GONE);
                imageControlChuangye.setVisibility(View.GONE);
            }else if(orgTypeId.equals("1")){
                linearYunwei.setVisibility(View.VISIBLE);
                linearZhengce.setVisibility(View.GONE);
                linearTongji.setVisibility(View.VISIBLE);
                linearShengqing.setVisibility(View.GONE);
                findViewById(R.id.manage_team).setVisibility(View.GONE);
                findViewById(R.id.image_control_jishu).setVisibility(View.GONE);
                imageControlChuangye.setVisibility(View.GONE);
            }else if(orgTypeId.equals("2")){
                linearYunwei.setVisibility(View.VISIBLE);
                linearZhengce.setVisibility(View.VISIBLE);
                linearTongji.setVisibility(View.VISIBLE);
                linearShengqing.setVisibility(View.VISIBLE);
                findViewById(R.id.manage_team).setVisibility(View.GONE);
                findViewById(R.id.image_control_jishu).setVisibility(View.GONE);
                imageControlChuangye.setVisibility(View.GONE);
            }else if(orgTypeId.equals("3")){
                linearYunwei.setVisibility(View.VISIBLE);
                linearZhengce.setVisibility(View.VISIBLE);
                linearTongji.setVisibility(View.VISIBLE);
                linearShengqing.setVisibility(View.VISIBLE);
                findViewById(R.id.manage_team).setVisibility(View.GONE);
                findViewById(R.id.image_control_jishu).setVisibility(View.GONE);
                imageControlChuangye.setVisibility(View.GONE);
            }else if(orgTypeId.equals("4")){
                linearYunwei.setVisibility(View.VISIBLE);
                linearZhengce.setVisibility(View.GONE);
                linearTongji.setVisibility(View.GONE);
                linearShengqing.setVisibility(View.VISIBLE);
                findViewById(R.id.manage_team).setVisibility(View.VISIBLE);
                findViewById(R.id.image_control_jishu).setVisibility(View.GONE);
                imageControlChuangye.setVisibility(View.GONE);
            }

        }
        //我的头像
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        ImageLoader.getInstance().displayImage(Comm.myavater, touxiang);
        //点击后根据认证状态进入认证页面
        personal_detail_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(Comm.mytype.equals("0")){
                    final ProgressDialog pd = new ProgressDialog(ControlActivity.this);
                    pd.setCanceledOnTouchOutside(false);
                    pd.setMessage("正在加载，请稍等。。。");
                    pd.show();

                    List<Param> params = new ArrayList<>();
                    String url = "https://www.app-backend.example/index.php/Mobile/User/selfinfo";
                    OkHttpManager.getInstance().post(params, url, new OkHttpManager.HttpCallBack() {
                        @Override
                        public void onResponse(JSONObject jsonObject) {
                            if (jsonObject != null) {
                                pd.dismiss();
                                com.alibaba.fastjson.JSONObject renzhenglisher = null;
                                String myisatter1 = null;
                                if(jsonObject.getString("user")!=null){
                                     renzhenglisher = jsonObject.getJSONObject("user");
                                    if(renzhenglisher.containsKey("user_status")){
                                        myisatter1 =  renzhenglisher.getString("user_status");
                                        Log.v("wang","点击之后获取的认证状态是:"+myisatter1);
                                        //0,被封,1和2,进入认证页面,3,认证中,4,认证未通过
                                        if(myisatter1.equals("0")){
                                            //被封了
                                            Toast.makeText(ControlActivity.this, "您的账号已经被封,请联系管理员!", Toast.LENGTH_SHORT).show();
                                        }else if(myisatter1.equals("1")){
                                            Intent intent = new Intent(ControlActivity.this,PersionAttestationActivity.class);
                                            startActivity(intent);
                                        }  else if(myisatter1.equals("2")) {
                                            Intent intent = new Intent(ControlActivity.this,PersionAttestationActivity.class);
                                            startActivity(intent);
                                        } else if(myisatter1.equals("3")){
                                            new AlertDialog.Builder(ControlActivity.this).setTitle("正在进行认证中...请稍等").setPositiveButton("确认",new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                }
                                            }).setNegativeButton("返回",new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                }
                                            }).show();

                                        }else if(myisatter1.equals("4")){
                                            new AlertDialog.Builder(ControlActivity.this).setTitle("您的实名认证未通过,请核实后重新提交").setPositiveButton("确认",new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    Log.v("wang","请求完的数据是mytype:"+Comm.mytype);
                                                    if (Comm.mytype.equals("0")) {
                                                        Intent intent = new Intent(ControlActivity.this, PersionAttestationActivity.class);
                                                        startActivity(intent);
                                                    } else if (Comm.mytype.equals("1")) {
                                                        Intent intent = new Intent(ControlActivity.this, CompanyAttestationActivity.class);
                                                        startActivity(intent);
                                                    }
                                                }
                                            }).setNegativeButton("返回",new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                }
                                            }).show();
                                        }
                                    }
                                }
                            }
                        }

                        @Override
                        public void onFailure(String errorMsg) {

                        }
                    });

                }else if(Comm.mytype.equals("1")){
                    final ProgressDialog pd = new ProgressDialog(ControlActivity.this);
                    pd.setCanceledOnTouchOutside(false);
                    pd.setMessage("正在加载，请稍等。。。");
                    pd.show();

                    List<Param> params = new ArrayList<>();
                    String url = "https://www.app-backend.example/index.php/Mobile/User/selfinfo";
                    OkHttpManager.getInstance().post(params, url, new OkHttpManager.HttpCallBack() {
                        @Override
                        public void onResponse(JSONObject jsonObject) {
                            if (jsonObject != null) {
                                pd.dismiss();
                                com.alibaba.fastjson.JSONObject renzhenglisher = null;
                                String myisatter1 = null;
                                if(jsonObject.getString("user")!=null){
                                    renzhenglisher = jsonObject.getJSONObject("user");
                                    if(renzhenglisher.containsKey("user_status")){
                                        myisatter1 =  renzhenglisher.getString("user_status");
                                        Log.v("wang","点击之后获取的认证状态是:"+myisatter1);
                                        //0,被封,1和2,进入认证页面,3,认证中,4,认证未通过
                                        if(myisatter1.equals("0")){
                                            //被封了
                                            Toast.makeText(ControlActivity.this, "您的账号已经被封,请联系管理员!", Toast.LENGTH_SHORT).show();
                                        }else if(myisatter1.equals("1")){
                                            Intent intent = new Intent(ControlActivity.this,CompanyAttestationActivity.class);
                                            startActivity(intent);
                                        }  else if(myisatter1.equals("2")) {
                                            Intent intent = new Intent(ControlActivity.this,CompanyAttestationActivity.class);
                                            startActivity(intent);
                                        } else if(myisatter1.equals("3")){
                                            new AlertDialog.Builder(ControlActivity.this).setTitle("正在进行认证中...请稍等").setPositiveButton("确认",new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                }
                                            }).setNegativeButton("返回",new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                }
                                            }).show();

                                        }else if(myisatter1.equals("4")){
                                            //失败那么显示企业的认证,或者显示个人认证画面,让其重新填写
                                            new AlertDialog.Builder(ControlActivity.this).setTitle("您的实名认证未通过,请核实后重新提交").setPositiveButton("确认",new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    Log.v("wang","请求完的数据是mytype:"+Comm.mytype);
                                                    if (Comm.mytype.equals("0")) {
                                                        Intent intent = new Intent(ControlActivity.this, PersionAttestationActivity.class);
                                                        startActivity(intent);
                                                    } else if (Comm.mytype.equals("1")) {
                                                        Intent intent = new Intent(ControlActivity.this,CompanyAttestationActivity.class);
                                                        startActivity(intent);
                                                    }
                                                }
                                            }).setNegativeButton("返回",new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {

                                                }
                                            }).show();

                                        }
                                    }
                                }
                            }
                        }

                        @Override
                        public void onFailure(String errorMsg) {

                        }
                    });

                }
            }
        });
        //点击进入项目对接(技术)
        findViewById(R.id.image_control_jishu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ControlActivity.this,MatchingActivity.class);
                startActivity(intent);
            }
        });
         //点击进入项目对接(技术)
        jjr_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ControlActivity.this,MatchingActivity.class);
                startActivity(intent);
            }
        });
        //点击进入项目申报(运维)
        imageControlyunwei.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopupWindow();
            }
        });

        //点击进入创业申报
        imageControlChuangye.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               showPopupWindowchuanye();
            }
        });


        //点击进入运维公告
        linearYunwei.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ControlActivity.this, AnnouncementActivity.class);
                intent.putExtra("announcementTitle","运维人员");
                startActivity(intent);
            }
        });
        //点击进入政策落实公告
        linearZhengce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ControlActivity.this, AnnouncementActivity.class);
                intent.putExtra("announcementTitle","政策落实");
                startActivity(intent);
            }
        });
        //点击进入统计信息公告
        linearTongji.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ControlActivity.this, AnnouncementActivity.class);
                intent.putExtra("announcementTitle","统计信息");
                startActivity(intent);
            }
        });
        //点击进入申请公告
        linearShengqing.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ControlActivity.this, AnnouncementActivity.class);
                intent.putExtra("announcementTitle","申请公告");
                startActivity(intent);
            }
        });

        //点击进入项目管理
        findViewById(R.id.image_control1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ControlActivity.this,ProjectManagementActivity.class);
                startActivity(intent);
            }
        });


          //进入项目团队的管理


        findViewById(R.id.manage_team).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ControlActivity.this,MangeTeamActivity.class));

            }
        });


        project_manage_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ControlActivity.this,ProjectManagementActivity.class);
                startActivity(intent);
            }
        });

        //点击返回
        imageControlBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        //点击我的主页里面
        findViewById(R.id.image_control6).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ControlActivity.this,MyRoadSahowActivity.class);
                startActivity(intent);
            }
        });
          //点击项目进度
        jindulayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ControlActivity.this,ScheduleActivity.class);
                startActivity(intent);
            }
        });

        //点击公告消息
        tongzhimessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //查看公告消息
                Intent intent = new Intent(ControlActivity.this,ProjectMessageActivity.class);
                startActivity(intent);
            }
        });
        //点击消息进入消息通知
        message_notice_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ControlActivity.this,Activity_message_notice.class);
                startActivity(intent);
            }
        });
           //点击查看动态的地方
        linearDynamic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ControlActivity.this,DynamicListActivity.class);
                startActivity(intent);
            }
        });
    }
    private void initView()
    {
        redlayout = (RelativeLayout) findViewById(R.id.message_red);
        tongzhimessage= (LinearLayout) findViewById(R.id.message_layout);
        messangnumtext = (TextView) findViewById(R.id.num_id);
        jindulayout= (LinearLayout) findViewById(R.id.jin_du_message);
        imageControlyunwei = (ImageView) findViewById(R.id.image_control2);
        imageControlChuangye = (LinearLayout) findViewById(R.id.image_control_chuangye);
        imageRegist = (ImageView) findViewById(R.id.image_control7);
        imageControlBack= (ImageView) findViewById(R.id.image_Control_Back);
        topersonal_detail = (ImageView) findViewById(R.id.personal_detail);
        touxiang = (CircleImageView) findViewById(R.id.control_touxiang);
        personal_detail_text = (TextView) findViewById(R.id.personal_detail_text);
        project_manage_text = (TextView) findViewById(R.id.project_manage_text);
        jjr_text = (TextView) findViewById(R.id.jjr_text);
        creator_text = (TextView) findViewById(R.id.creator_text);
        message_notice_text= (TextView) findViewById(R.id.message_notice_text);
        linearYunwei = (LinearLayout)findViewById(R.id.linear_Yunwei);
        linearZhengce = (LinearLayout)findViewById(R.id.linear_zhengce);
        linearTongji = (LinearLayout)findViewById(R.id.linear_tongji);
        linearShengqing = (LinearLayout)findViewById(R.id.linear_shengqing);
        linearDynamic= (LinearLayout) findViewById(R.id.image_control9);
        getnummessget();
    }

    private void getnummessget() {
        List<Param> params = new ArrayList<>();
        String url = "https://www.app-backend.example/index.php/Mobile/Manage/msg_count";
        OkHttpManager.getInstance().post(params, url, new OkHttpManager.HttpCallBack()
        {
            @Override
            public void onResponse(JSONObject jsonObject)
            {
                if (jsonObject != null) {
                    if(jsonObject.containsKey("success")&&jsonObject.getString("success").equals("0")){
                        //能获取数量,如果不能那么就显示没有
                        if(jsonObject.containsKey("count")&&jsonObject.getString("count")!=null){
                            if(!jsonObject.getString("count").equals("0")){
                              messangnumtext.setText(jsonObject.getString("count"));
                                redlayout.setVisibility(View.VISIBLE);
                                imageRegist.setVisibility(View.GONE);
                            }else{
                                redlayout.setVisibility(View.GONE);
                                imageRegist.setVisibility(View.VISIBLE);
                            }
                        }else{
                            redlayout.setVisibility(View.GONE);
                            imageRegist.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
            @Override
            public void onFailure(String errorMsg) {

            }
        });
    }

    //点击引用popupwindow的显示,创业
    private void showPopupWindowchuanye() {
        //加一个覆盖层,点击其他地方的时候取消掉弹出的pop
        View contentView = LayoutInflater.from(ControlActivity.this).inflate(R.layout.item_control_chuangye, null);
          linearParticipate = (LinearLayout) contentView.findViewById(R.id.linear_Participate);
          linearEstablish = (LinearLayout) contentView.findViewById(R.id.linear_establish);
        //创建并显示popWindow
        cPopWindow = new PopupWindow(contentView);
        cPopWindow.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        cPopWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        //设置背景及外部点击事件
        final WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = 0.5f;
        getWindow().setAttributes(params);
        cPopWindow.setTouchable(true);
        cPopWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        cPopWindow.setOutsideTouchable(true);
        cPopWindow.setFocusable(true);
        cPopWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    cPopWindow.dismiss();
                    params.alpha = 1f;
                    getWindow().setAttributes(params);
                    return true;
                }
                return false;
            }
        });
         //添加pop窗口关闭事件
        cPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params= getWindow().getAttributes();
                params.alpha = 1f;
                getWindow().setAttributes(params);
            }
        });

        //参与创业项目
        linearParticipate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ControlActivity.this, SpeedinessActivity.class);

                startActivity(intent);
                cPopWindow.dismiss();
            }
        });
        //建立创业项目
        linearEstablish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ControlActivity.this, ActivityCreateTeam.class);
                startActivity(intent);
                cPopWindow.dismiss();
            }
        });

        cPopWindow.showAsDropDown(imageControlChuangye);
    }


    //点击引用popupwindow的显示,运维

    private void showPopupWindow() {
        //加一个覆盖层,点击其他地方的时候取消掉弹出的pop
        View contentView = LayoutInflater.from(ControlActivity.this).inflate(R.layout.item_control_yunwei, null);
        //创建并显示popWindow
        cPopWindow = new PopupWindow(contentView);
        cPopWindow.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        cPopWindow.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        //设置背景及外部点击事件
        final WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = 0.5f;
        getWindow().setAttributes(params);
        cPopWindow.setTouchable(true);
        cPopWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        cPopWindow.setOutsideTouchable(true);
        cPopWindow.setFocusable(true);
        cPopWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    cPopWindow.dismiss();
                    params.alpha = 1f;
                    getWindow().setAttributes(params);
                    return true;
                }
                return false;
            }
        });
        //添加pop窗口关闭事件
        cPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params= getWindow().getAttributes();
                params.alpha = 1f;
                getWindow().setAttributes(params);
            }
        });

        cPopWindow.showAsDropDown(imageControlyunwei);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        getnummessget();
    }
}
