/*
 * Builds the signed-in user's profile screen: the root view is inflated once and cached, then
 * filled from the user stored in Comm, with the visible tabs chosen by the user's type and
 * organisation type. Six tab rows swap one child fragment into a single container through the
 * child FragmentManager, and each click creates a fresh tab instance. The first time the fragment
 * becomes visible it fetches the recent-visitor count, then the partner organisation's members,
 * whose avatars fill up to six image slots that open a person detail screen. Tapping the header
 * background runs a chain of gallery pick, crop, upload-token request, file upload and a final
 * server call that records the uploaded key.
 */
package fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;

import comment.Comm;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp.OkHttpManager;
import okhttp.Param;
import okhttp.QiNiuManager;

import org.json.JSONException;

import scientific.com.scientificapplication.ControlActivity;
import scientific.com.scientificapplication.PersonDetailsActivity;
import scientific.com.scientificapplication.R;
import scientific.com.scientificapplication.RecentVisitActivity;
import scientific.com.scientificapplication.SettingActivity;

import util.ImageUtils;

import view.CircleImageView;

public class MyFragment extends Fragment {
	/**
	 * Cached root view; onCreateView returns this same instance on every later call, so view
	 * lookup, tab setup and listener wiring run once per fragment object.
	 */
	private View view;
	private LinearLayout linearDataMy;
	private LinearLayout linearDynamicConditionMy;
	private LinearLayout linearProjectMy;
	private LinearLayout linearMessageMy;
	private LinearLayout linearlayout_zhidu;
	private LinearLayout linearlayout_zhengce;
	private LinearLayout Linearlayout_co_org;//关于合作机构的布局
	private TextView tvDataMy;
	private TextView tvDynamicConditionMy;
	private TextView tvProjectMy;
	private TextView tvPolicyMy;
	private TextView tvMessageMy;
	private TextView tvzhengceMy;
	private ImageView imagehezuotouxiang1my;//合作机构的图像
	private ImageView imagehezuotouxiang2my;
	private ImageView imagehezuotouxiang3my;
	private ImageView imagehezuotouxiang4my;
	private ImageView imagehezuotouxiang5my;
	private ImageView imagehezuotouxiang6my;
	private ImageView imagePublishMy;
	/**
	 * Reassigned on every tab click; each click begins a new transaction because a committed
	 * transaction cannot be reused.
	 */
	private FragmentManager manager;
	private FragmentTransaction transaction;
	/**
	 * Each tab field holds the instance created most recently for that tab; hideFragment removes
	 * every non-null one, so these must be set before a tab switch.
	 */
	private Fragment f1My;//个人主页数据展示
	private Fragment f2My;//动态
	private Fragment f3My;//项目
	private Fragment f5My;//消息
	private Fragment f6My;//政策资讯
	private Fragment f4My;//制度
	private TextView tvPolicynumberMy;
	private TextView tvDynamicConditionnumberMy;
	private TextView tvProjectnumberMy;
	private TextView tvMessagenumberMy;
	private TextView tvzhengcenumberMy;
	private CircleImageView touxiang;
	private RelativeLayout relative_beijing;
	/**
	 * File Uri created by the background click handler and shared by the pick, crop and upload
	 * steps, so request codes 2 and 11 depend on it being set first.
	 */
	private Uri imageUri;
	/**
	 * A result with this code decodes the chosen image straight into the round avatar view, with
	 * no crop and no upload.
	 */
	private static final int PHOTO_REQUEST_GALLERY = 1;
	private static final int  BJ_PHOTO_REQUEST_GALLERY = 2;// 背景从相册中读取
	private static final int SHOW_PICTURE=11;//背景裁剪
	private TextView recent_come;//最近来访
	private ImageView to_control;//调到控制面板
	private TextView nicname;//昵称
	private TextView person_credit;//信用
	private ImageView imageBeijingtouxiang;//背景图片
	private View view1;
	private View view3;
	private View view4;
    /**
     * A new manager is created for each background upload, once the upload token has arrived.
     */
    private QiNiuManager qiNiuManager;
	private String photopath;
	/**
	 * Seconds since the epoch, set when the upload token arrives.
	 */
	private String uploadTime;
	/**
	 * Shown for the whole upload chain; every failure branch and the final server response dismiss
	 * it, and it cannot be closed by tapping outside.
	 */
	private ProgressDialog pd;
	/**
	 * Set true only when selfinfo answers with success 0, so a failed call or any other code
	 * leaves it false and the next visible transition retries.
	 */
	private boolean loaded;//是否加载显示成功开始位false，未加载成果
	/**
	 * One partner-organisation member: id and avatar URL. The avatar is stored as "" when missing
	 * so setMapPersion can call equals on it without a null check, while the id can stay null.
	 */
	class persion2{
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

		@Override
		public String toString() {
			return "persion{" +
					"userid='" + userid + '\'' +
					", useravater='" + useravater + '\'' +
					'}';
		}
	}
	/**
	 * Members in response-array order; list index 0 to 5 maps to image slots 1 to 6 and to their
	 * click handlers.
	 */
	private List<persion2> persionlist = new ArrayList<>();
	/**
	 * Member id to avatar URL; a repeated id overwrites the earlier entry.
	 */
	private Map<String,String> persionmap = new HashMap<String,String>();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// When the view already exists it is returned untouched, so none of the setup below runs
		// again.
		if (view==null){
			view=inflater.inflate(R.layout.fragment_my,null);
            // initView must run first, because set_onshowcontent and setDataToView read the fields
            // it fills.
            initView(view);
			set_onshowcontent();
			setDataToView();
            // All six tabs are created up front so the first tab switch has instances for
            // hideFragment to remove; only f1My is actually added below.
            f1My=new DataMyFragment();
			f2My=new DynamicConditionMyFragment();
			f3My=new ProjectMyFragment();
			f4My=new PolicyMyFragment();
			f5My=new MessageMyFragment();
			f6My = new zhengceFragment_2();
			//默认加载的个人数据展示界面
			manager=getChildFragmentManager();
			// The default tab is put into the container with replace, the same operation every tab
			// click uses.
			transaction=manager.beginTransaction();
			transaction.replace(R.id.fragment_touxiang_my,f1My);
			transaction.commit();
			// Listeners are attached only after initView has filled every view field they use.
			setdianji();
			// 点击跳转设置界面
			imagePublishMy.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(getActivity(),SettingActivity.class);
					startActivity(intent);
				}
			});
		}
		return view;
	}

	//在当前的界面显示保存下来的自己的个人用户数据
	private void setDataToView() {
        // With no stored user nothing is filled in, and the layout's own default image and texts
        // remain.
        if(Comm.getMyUser() != null){
            String avatar = Comm.getMyUser().getAvatar();
            Log.v("wang222", "avatar得到的值是多少:" + avatar);
            if(avatar != null && !avatar.equals("")) {
                // The loader must be initialised before displayImage; once initialised, the
                // library ignores later init calls, so repeating it here and below is harmless.
                ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getActivity()));
                ImageLoader.getInstance().displayImage(avatar, touxiang);
            }
            String bkground = Comm.getMyUser().getBkground();
            Log.v("wang222", "bkground得到的值是多少:" + bkground);
            if( bkground != null && !bkground.equals("")) {
                ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getActivity()));
                ImageLoader.getInstance().displayImage(bkground, imageBeijingtouxiang);
            }
            String user_nicename = Comm.getMyUser().getUser_nicename();
            if(user_nicename != null && !user_nicename.equals("")){
                nicname.setText(user_nicename);
            }
            String credit = Comm.getMyUser().getCredit();
            if(credit != null && !credit.equals("")){
                // The credit value is wrapped as a level label, so credit "3" is shown as "第3级".
                person_credit.setText("第"+credit+"级");
            }
        }
	}
    //初始化界面控件
	private void initView(View view1) {
        // Every lookup runs on the freshly inflated root; an id missing from fragment_my leaves
        // its field null.
        linearDataMy=(LinearLayout)view1.findViewById(R.id.linear_Data_my);
        linearDynamicConditionMy=(LinearLayout)view1.findViewById(R.id.linear_Data_Dyanmic_Condition_my);
        linearProjectMy=(LinearLayout)view1.findViewById(R.id.linear_Project_my);
        linearMessageMy=(LinearLayout)view1.findViewById(R.id.linear_Message_my);
        linearlayout_zhidu = (LinearLayout)view1.findViewById(R.id.linearlayout_zhidu_my);
        linearlayout_zhengce = (LinearLayout)view1.findViewById(R.id.linearlayout_zhengce_my);
		Linearlayout_co_org=(LinearLayout)view1.findViewById(R.id.Linearlayout_co_org_my);
        tvDataMy=(TextView)view1.findViewById(R.id.tv_data_my);
        tvDynamicConditionMy=(TextView)view1.findViewById(R.id.tv_Dyanmic_Condition_my);
        tvProjectMy=(TextView)view1.findViewById(R.id.tv_Project_my);
        tvPolicyMy=(TextView)view1.findViewById(R.id.tv_Policy_my);
        tvMessageMy=(TextView)view1.findViewById(R.id.tv_Message_my);
		imagehezuotouxiang1my = (ImageView)view1.findViewById(R.id.image_hezuo_touxiang1_my);
		imagehezuotouxiang2my = (ImageView)view1.findViewById(R.id.image_hezuo_touxiang2_my);
		imagehezuotouxiang3my = (ImageView)view1.findViewById(R.id.image_hezuo_touxiang3_my);
		imagehezuotouxiang4my = (ImageView)view1.findViewById(R.id.image_hezuo_touxiang4_my);
		imagehezuotouxiang5my = (ImageView)view1.findViewById(R.id.image_hezuo_touxiang5_my);
		imagehezuotouxiang6my = (ImageView)view1.findViewById(R.id.image_hezuo_touxiang6_my);
		tvzhengceMy = (TextView)view1.findViewById(R.id.tv_zhengce_my);
        imagePublishMy=(ImageView)view1.findViewById(R.id.image_publish_my);
		touxiang = (CircleImageView)view1.findViewById(R.id.Image_touxiang);
        relative_beijing = (RelativeLayout)view1.findViewById(R.id.relative_beijing_layout);
        recent_come = (TextView)view1.findViewById(R.id.recent_come);
        to_control = (ImageView)view1.findViewById(R.id.to_control);
        nicname = (TextView)view1.findViewById(R.id.nicname);
		person_credit = (TextView)view1.findViewById(R.id.person_credit);
		imageBeijingtouxiang = (ImageView)view1.findViewById(R.id.image_beijingtouxiang);
		// The parameter is also named view1, so the field has to be reached through this.
		this.view1 = view1.findViewById(R.id.view1_my);
		view3 = view1.findViewById(R.id.view3_my);
		view4 = view1.findViewById(R.id.view4_my);
	}

	//设置可见时获取个人用户最近来访
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Pager adapters call this on every visibility change; the fetch repeats on each visible
		// transition until a successful response sets loaded.
		if (isVisibleToUser&&!loaded){
			getselfInfo();//获取最近来访数据
		}
	}
	
	//根据用户的身份来控制了展示的界面
	private void set_onshowcontent() {
		// Type "0" shows the project row and hides the partner section. Type "1" branches on the
		// organisation type: "2" and "4" show the project row, "1" also shows view3 and the zhidu
		// row, "3" also shows view4 and the zhengce row and hides the partner section. Rows not
		// touched keep their layout visibility.
		if (Comm.getMyUser()!=null){
			String myUserType = Comm.getMyUser().getType();
			if (myUserType.equals("0")){
				//这是个人用户
				view1.setVisibility(View.VISIBLE);
				linearProjectMy.setVisibility(View.VISIBLE);
				Linearlayout_co_org.setVisibility(View.GONE);
			}else if (myUserType.equals("1")){
				// For type "1" the organisation type comes from Comm.myProject, which must already
				// be set when this runs.
				String myProjectOrgType = Comm.myProject.getOrg_typeid();
				if (myProjectOrgType.equals("2")||myProjectOrgType.equals("4")){
					view1.setVisibility(View.VISIBLE);
					linearProjectMy.setVisibility(View.VISIBLE);
				}else if(myProjectOrgType.equals("1")){
					view1.setVisibility(View.VISIBLE);
					linearProjectMy.setVisibility(View.VISIBLE);
					view3.setVisibility(View.VISIBLE);
					linearlayout_zhidu.setVisibility(View.VISIBLE);
				}else if (myProjectOrgType.equals("3")){
					view1.setVisibility(View.VISIBLE);
					view4.setVisibility(View.VISIBLE);
					Linearlayout_co_org.setVisibility(View.GONE);
					linearProjectMy.setVisibility(View.VISIBLE);
					linearlayout_zhengce.setVisibility(View.VISIBLE);
				}
			}else {
				// Any other user type only logs Comm.mytype and leaves all rows as the layout
				// defines them.
				Log.d("mytype","mytype="
						+Comm.mytype);
			}
		}
	}

    //获取最近来访和合作机构的成员身份
	public void getselfInfo() {
		// The request has no form fields; the server identifies the user on its own.
		List<Param> params = new ArrayList<>();
		OkHttpManager.getInstance()
				.post(params, "https://www.app.example/index.php/Mobile/User/selfinfo", new OkHttpManager.HttpCallBack() {
					@Override
					public void onResponse(JSONObject jsonObject) {
						// Only a success value of 0 counts; any other value leaves the label
						// unchanged and loaded false.
						if (jsonObject.containsKey("success")) {
							int  success =  jsonObject.getInteger("success");
							if (success==0){
								if (jsonObject.containsKey("user") && jsonObject.getJSONObject("user")!= null) {
									JSONObject   user	= jsonObject.getJSONObject("user");
									// A missing or null number shows the "none" text instead of a
									// count.
									if (user.containsKey("number")&&user.getString("number")!=null) {
										recent_come.setText("最近来访" + user.getString("number"));
									}else {
										recent_come.setText("最近来访无");
									}
									// The partner-member fetch is chained here, so it runs only
									// after a successful selfinfo that contains a user object.
									sethezuojigou();
								}
						// Set for success 0 even when the user object is absent, which stops
						// further retries.
						loaded=true;
							}
						}
					}

					// Failure does nothing, so loaded stays false and the next visible transition
					// fetches again.
					@Override
					public void onFailure(String errorMsg) {
					}
				});
	}


//界面点击事件监听
	private void setdianji() {
        //点击展示数据界面
        linearDataMy.setOnClickListener(new View.OnClickListener() {
            // Every tab listener follows the same pattern: its label turns #00b4ff, the other five
            // turn #333333, all existing tab fragments are removed, and a new instance fills the
            // container. The previous tab's state is therefore dropped on every switch, and
            // clicking the active tab rebuilds it.
            @Override
            public void onClick(View v) {
                tvDataMy.setTextColor(Color.parseColor("#00b4ff"));
                tvDynamicConditionMy.setTextColor(Color.parseColor("#333333"));
                tvProjectMy.setTextColor(Color.parseColor("#333333"));
                tvPolicyMy.setTextColor(Color.parseColor("#333333"));
                tvMessageMy.setTextColor(Color.parseColor("#333333"));
				tvzhengceMy.setTextColor(Color.parseColor("#333333"));
                // The child manager keeps the tab fragments nested inside this fragment's
                // lifecycle.
                manager=getChildFragmentManager();
                transaction = manager.beginTransaction();
                // The removals are only queued here; they apply together with the replace when
                // commit runs.
                hideFragment(transaction);
                f1My=new DataMyFragment();
                transaction.replace(R.id.fragment_touxiang_my, f1My);
                transaction.commit();
            }
        });
        //点击展示动态界面
        linearDynamicConditionMy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvDataMy.setTextColor(Color.parseColor("#333333"));
                tvDynamicConditionMy.setTextColor(Color.parseColor("#00b4ff"));
                tvProjectMy.setTextColor(Color.parseColor("#333333"));
                tvPolicyMy.setTextColor(Color.parseColor("#333333"));
                tvMessageMy.setTextColor(Color.parseColor("#333333"));
				tvzhengceMy.setTextColor(Color.parseColor("#333333"));
                manager=getChildFragmentManager();
                transaction = manager.beginTransaction();
                hideFragment(transaction);
                f2My=new DynamicConditionMyFragment();
                transaction.replace(R.id.fragment_touxiang_my, f2My);
                transaction.commit();
            }
        });
        //点击展示政策资讯界面
		linearlayout_zhengce.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				tvDataMy.setTextColor(Color.parseColor("#333333"));
				tvDynamicConditionMy.setTextColor(Color.parseColor("#333333"));
				tvProjectMy.setTextColor(Color.parseColor("#333333"));
				tvPolicyMy.setTextColor(Color.parseColor("#333333"));
				tvMessageMy.setTextColor(Color.parseColor("#333333"));
				tvzhengceMy.setTextColor(Color.parseColor("#00b4ff"));
				manager=getChildFragmentManager();
				transaction = manager.beginTransaction();
				hideFragment(transaction);
				f6My=new zhengceFragment_2();
				transaction.replace(R.id.fragment_touxiang_my, f6My);
				transaction.commit();
			}
		});



        //点击展示项目界面
        linearProjectMy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvDataMy.setTextColor(Color.parseColor("#333333"));
                tvDynamicConditionMy.setTextColor(Color.parseColor("#333333"));
                tvProjectMy.setTextColor(Color.parseColor("#00b4ff"));
                tvPolicyMy.setTextColor(Color.parseColor("#333333"));
                tvMessageMy.setTextColor(Color.parseColor("#333333"));
				tvzhengceMy.setTextColor(Color.parseColor("#333333"));
                manager=getChildFragmentManager();
                transaction = manager.beginTransaction();
                hideFragment(transaction);
                f3My=new ProjectMyFragment();
                transaction.replace(R.id.fragment_touxiang_my, f3My);
                transaction.commit();
            }
        });
        //点击展示制度界面
        linearlayout_zhidu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvDataMy.setTextColor(Color.parseColor("#333333"));
                tvDynamicConditionMy.setTextColor(Color.parseColor("#333333"));
                tvProjectMy.setTextColor(Color.parseColor("#333333"));
                // This row highlights tvPolicyMy and loads PolicyMyFragment into f4My.
                tvPolicyMy.setTextColor(Color.parseColor("#00b4ff"));
                tvMessageMy.setTextColor(Color.parseColor("#333333"));
				tvzhengceMy.setTextColor(Color.parseColor("#333333"));
                manager=getChildFragmentManager();
                transaction = manager.beginTransaction();
                hideFragment(transaction);
                f4My=new PolicyMyFragment();
                transaction.replace(R.id.fragment_touxiang_my, f4My);
                transaction.commit();
            }
        });
        //点击展示消息界面
        linearMessageMy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvDataMy.setTextColor(Color.parseColor("#333333"));
                tvDynamicConditionMy.setTextColor(Color.parseColor("#333333"));
                tvProjectMy.setTextColor(Color.parseColor("#333333"));
                tvPolicyMy.setTextColor(Color.parseColor("#333333"));
                tvMessageMy.setTextColor(Color.parseColor("#00b4ff"));
				tvzhengceMy.setTextColor(Color.parseColor("#333333"));
                manager=getChildFragmentManager();
                transaction = manager.beginTransaction();
                hideFragment(transaction);
                f5My=new MessageMyFragment();
                transaction.replace(R.id.fragment_touxiang_my, f5My);
                transaction.commit();
            }
        });

        //点击背景布局添加图片
		relative_beijing.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				//同调用系统相机一样
				DateFormat format=new DateFormat();
				// The name follows "yyyyMMdd_hhmmss" plus ".jpg": eight date digits, an underscore
				// and six time digits. The hh field is on a 12-hour clock, so the same name comes
				// up twice a day, and the exists check below then deletes the earlier file.
				String imageName = format.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA))+ ".jpg";
				File outputImage = new File(Environment.getExternalStorageDirectory(),imageName);
				imageUri = Uri.fromFile(outputImage);
				try {
					// Any old file with the same name is deleted and an empty one is created so
					// the crop step has a target to write into; a failure here is only printed and
					// the pick still starts.
					if (outputImage.exists()){
						outputImage.delete();
					}
					outputImage.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
				// The picked image comes back as data.getData(), and the crop step reads from it;
				// this file is the target the crop step writes to.
				Intent intent = new Intent(Intent.ACTION_PICK,null);
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,"image/*");
				intent.putExtra(MediaStore.EXTRA_OUTPUT,imageUri);
				// Code 2 routes the result into the crop step in onActivityResult.
				startActivityForResult(intent,BJ_PHOTO_REQUEST_GALLERY);
			}
		});
        //点击最近来访进入来访界面
        recent_come.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), RecentVisitActivity.class);
                startActivity(intent);
            }
        });

        //点击进入控制面板
        to_control.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), ControlActivity.class);
                startActivity(intent);
            }
        });
	}

    //获取合作机构的人员
	private void sethezuojigou() {
		List<Param> params = new ArrayList<>();
		String url = "https://www.app.example/index.php/Mobile/Business/personziliao";
		// The member lookup is keyed by Comm.myid.
		params.add(new Param("id",Comm.myid));
		OkHttpManager.getInstance().post(params, url, new OkHttpManager.HttpCallBack() {
			@Override
			public void onResponse(JSONObject jsonObject) {
				if (jsonObject != null) {
					// org_typeid must be present, non-null and not the literal text "null";
					// otherwise the partner section keeps whatever visibility it already has.
					if (jsonObject.containsKey("org_typeid") && jsonObject.getString("org_typeid")!= null && !jsonObject.getString("org_typeid").equals("null")){
						// Types "1", "2" and "4" show the partner section and read members from
						// the array under key "0"; any other type hides the section.
						if( jsonObject.getString("org_typeid").equals("1")||jsonObject.getString("org_typeid").equals("2") || jsonObject.getString("org_typeid").equals("4") ) {
					Linearlayout_co_org.setVisibility(View.VISIBLE);
					JSONArray projectarray = jsonObject.getJSONArray("0");
					if (projectarray.size()>0) {
						for (int i = 0; i < projectarray.size(); i++) {
							JSONObject partersa1 = projectarray.getJSONObject(i);
							persion2 user = new persion2();
							// A missing or empty avatar is stored as "" so setMapPersion shows the
							// default image for that slot.
							if (partersa1.containsKey("avatar") && partersa1.getString("avatar") != null && !partersa1.getString("avatar").equals("")) {
								user.setUseravater(partersa1.getString("avatar"));
							}else {
								user.setUseravater("");
							}
							if (partersa1.containsKey("id") && partersa1.getString("id") != null && !partersa1.getString("id").equals("")) {
								user.setUserid(partersa1.getString("id"));
							}
							// setMapPersion runs after each append, so the slots are redrawn as
							// the list grows; with three members it runs at sizes 1, 2 and 3, and
							// the last call shows the full set.
							persionlist.add(user);
							setMapPersion();
						}
					}
						}else{
							Linearlayout_co_org.setVisibility(View.GONE);
						}
					}
				}
			}

			@Override
			public void onFailure(String errorMsg) {
			}
		});
	}

    /**
     * Queues removal of each non-null tab instance, whichever is currently shown, so the container
     * is empty before the caller's replace; the caller commits.
     */
    private void hideFragment(FragmentTransaction transaction) {
        if(f1My!=null){
            transaction.remove(f1My);
        }
        if(f2My!=null){
            transaction.remove(f2My);
        }
        if(f3My!=null){
            transaction.remove(f3My);
        }
        if(f4My!=null){
            transaction.remove(f4My);
        }
        if(f5My!=null){
            transaction.remove(f5My);
        }
		if(f6My!=null){
			transaction.remove(f6My);
		}
    }
//根据人的数量设置人员的头像

	private void setMapPersion() {
		// The branch for n members (n from 1 to 5, or 6 and more) fills slots 1 to min(n, 6) with
		// the member's avatar, or the default image when the avatar is "", and hides the remaining
		// slots. The inner loop redraws the same slots n times; only the map put uses i, so every
		// member, including any beyond six, ends up in persionmap. An empty list matches no branch
		// and leaves the slots as they were.
		if (persionlist.size()==1){
			for (int i=0;i<persionlist.size();i++){
				if (!persionlist.get(0).getUseravater().equals("")) {
					ImageLoader.getInstance().displayImage(persionlist.get(0).getUseravater(), imagehezuotouxiang1my);
				}else {
					imagehezuotouxiang1my.setImageResource(R.mipmap.persion_defint);
				}
				imagehezuotouxiang1my.setVisibility(View.VISIBLE);
				imagehezuotouxiang2my.setVisibility(View.GONE);
				imagehezuotouxiang3my.setVisibility(View.GONE);
				imagehezuotouxiang4my.setVisibility(View.GONE);
				imagehezuotouxiang5my.setVisibility(View.GONE);
				imagehezuotouxiang6my.setVisibility(View.GONE);
				 // HashMap accepts a null id here, so members without an id share one null key.
				 persionmap.put(persionlist.get(i).getUserid(),persionlist.get(i).getUseravater());
			}
		}else if (persionlist.size()==2){
			for (int i=0;i<persionlist.size();i++){
				if (!persionlist.get(0).getUseravater().equals("")) {
					ImageLoader.getInstance().displayImage(persionlist.get(0).getUseravater(), imagehezuotouxiang1my);
				}else {
					imagehezuotouxiang1my.setImageResource(R.mipmap.persion_defint);
				}
				imagehezuotouxiang1my.setVisibility(View.VISIBLE);
				if (!persionlist.get(1).getUseravater().equals("")) {
					ImageLoader.getInstance().displayImage(persionlist.get(1).getUseravater(), imagehezuotouxiang2my);
				}else {
					imagehezuotouxiang2my.setImageResource(R.mipmap.persion_defint);
				}
				imagehezuotouxiang2my.setVisibility(View.VISIBLE);
				imagehezuotouxiang3my.setVisibility(View.GONE);
				imagehezuotouxiang4my.setVisibility(View.GONE);
				imagehezuotouxiang5my.setVisibility(View.GONE);
				imagehezuotouxiang6my.setVisibility(View.GONE);
				 persionmap.put(persionlist.get(i).getUserid(),persionlist.get(i).getUseravater());
			}
		}else if (persionlist.size()==3){
			for (int i=0;i<persionlist.size();i++){
				if (!persionlist.get(0).getUseravater().equals("")) {
					ImageLoader.getInstance().displayImage(persionlist.get(0).getUseravater(), imagehezuotouxiang1my);
				}else {
					imagehezuotouxiang1my.setImageResource(R.mipmap.persion_defint);
				}
				imagehezuotouxiang1my.setVisibility(View.VISIBLE);
				if (!persionlist.get(1).getUseravater().equals("")) {
					ImageLoader.getInstance().displayImage(persionlist.get(1).getUseravater(), imagehezuotouxiang2my);
				}else {
					imagehezuotouxiang2my.setImageResource(R.mipmap.persion_defint);
				}
				if (!persionlist.get(2).getUseravater().equals("")) {
					ImageLoader.getInstance().displayImage(persionlist.get(2).getUseravater(), imagehezuotouxiang3my);
				}else {
					imagehezuotouxiang3my.setImageResource(R.mipmap.persion_defint);
				}
				// Slot 1 was made visible above; slots 2 and 3 are shown here and the rest hidden.
				imagehezuotouxiang2my.setVisibility(View.VISIBLE);
				imagehezuotouxiang3my.setVisibility(View.VISIBLE);
				imagehezuotouxiang4my.setVisibility(View.GONE);
				imagehezuotouxiang5my.setVisibility(View.GONE);
				imagehezuotouxiang6my.setVisibility(View.GONE);
				 persionmap.put(persionlist.get(i).getUserid(),persionlist.get(i).getUseravater());
			}
		}else if (persionlist.size()==4){
			for (int i=0;i<persionlist.size();i++){
				if (!persionlist.get(0).getUseravater().equals("")) {
					ImageLoader.getInstance().displayImage(persionlist.get(0).getUseravater(), imagehezuotouxiang1my);
				}else {
					imagehezuotouxiang1my.setImageResource(R.mipmap.persion_defint);
				}
				imagehezuotouxiang1my.setVisibility(View.VISIBLE);
				if (!persionlist.get(1).getUseravater().equals("")) {
					ImageLoader.getInstance().displayImage(persionlist.get(1).getUseravater(), imagehezuotouxiang2my);
				}else {
					imagehezuotouxiang2my.setImageResource(R.mipmap.persion_defint);
				}
				if (!persionlist.get(2).getUseravater().equals("")) {
					ImageLoader.getInstance().displayImage(persionlist.get(2).getUseravater(), imagehezuotouxiang3my);
				}else {
					imagehezuotouxiang3my.setImageResource(R.mipmap.persion_defint);
				}
				if (!persionlist.get(3).getUseravater().equals("")) {
					ImageLoader.getInstance().displayImage(persionlist.get(3).getUseravater(), imagehezuotouxiang4my);
				}else {
					imagehezuotouxiang4my.setImageResource(R.mipmap.persion_defint);
				}
				imagehezuotouxiang2my.setVisibility(View.VISIBLE);
				imagehezuotouxiang3my.setVisibility(View.VISIBLE);
				imagehezuotouxiang4my.setVisibility(View.VISIBLE);
				imagehezuotouxiang5my.setVisibility(View.GONE);
				imagehezuotouxiang6my.setVisibility(View.GONE);
				 persionmap.put(persionlist.get(i).getUserid(),persionlist.get(i).getUseravater());
			}
		}else if (persionlist.size()==5){
			for (int i=0;i<persionlist.size();i++){
				if (!persionlist.get(0).getUseravater().equals("")) {
					ImageLoader.getInstance().displayImage(persionlist.get(0).getUseravater(), imagehezuotouxiang1my);
				}else {
					imagehezuotouxiang1my.setImageResource(R.mipmap.persion_defint);
				}
				imagehezuotouxiang1my.setVisibility(View.VISIBLE);
				if (!persionlist.get(1).getUseravater().equals("")) {
					ImageLoader.getInstance().displayImage(persionlist.get(1).getUseravater(), imagehezuotouxiang2my);
				}else {
					imagehezuotouxiang2my.setImageResource(R.mipmap.persion_defint);
				}
				if (!persionlist.get(2).getUseravater().equals("")) {
					ImageLoader.getInstance().displayImage(persionlist.get(2).getUseravater(), imagehezuotouxiang3my);
				}else {
					imagehezuotouxiang3my.setImageResource(R.mipmap.persion_defint);
				}
				if (!persionlist.get(3).getUseravater().equals("")) {
					ImageLoader.getInstance().displayImage(persionlist.get(3).getUseravater(), imagehezuotouxiang4my);
				}else {
					imagehezuotouxiang4my.setImageResource(R.mipmap.persion_defint);
				}
				if (!persionlist.get(4).getUseravater().equals("")) {
					ImageLoader.getInstance().displayImage(persionlist.get(4).getUseravater(), imagehezuotouxiang5my);
				}else {
					imagehezuotouxiang5my.setImageResource(R.mipmap.persion_defint);
				}
				imagehezuotouxiang2my.setVisibility(View.VISIBLE);
				imagehezuotouxiang3my.setVisibility(View.VISIBLE);
				imagehezuotouxiang4my.setVisibility(View.VISIBLE);
				imagehezuotouxiang5my.setVisibility(View.VISIBLE);
				imagehezuotouxiang6my.setVisibility(View.GONE);
				persionmap.put(persionlist.get(i).getUserid(),persionlist.get(i).getUseravater());
			}
		}else if (persionlist.size() >= 6){
			for (int i=0;i<persionlist.size();i++){
				if (!persionlist.get(0).getUseravater().equals("")) {
					ImageLoader.getInstance().displayImage(persionlist.get(0).getUseravater(), imagehezuotouxiang1my);
				}else {
					imagehezuotouxiang1my.setImageResource(R.mipmap.persion_defint);
				}
				imagehezuotouxiang1my.setVisibility(View.VISIBLE);
				if (!persionlist.get(1).getUseravater().equals("")) {
					ImageLoader.getInstance().displayImage(persionlist.get(1).getUseravater(), imagehezuotouxiang2my);
				}else {
					imagehezuotouxiang2my.setImageResource(R.mipmap.persion_defint);
				}
				if (!persionlist.get(2).getUseravater().equals("")) {
					ImageLoader.getInstance().displayImage(persionlist.get(2).getUseravater(), imagehezuotouxiang3my);
				}else {
					imagehezuotouxiang3my.setImageResource(R.mipmap.persion_defint);
				}
				if (!persionlist.get(3).getUseravater().equals("")) {
					ImageLoader.getInstance().displayImage(persionlist.get(3).getUseravater(), imagehezuotouxiang4my);
				}else {
					imagehezuotouxiang4my.setImageResource(R.mipmap.persion_defint);
				}
				if (!persionlist.get(4).getUseravater().equals("")) {
					ImageLoader.getInstance().displayImage(persionlist.get(4).getUseravater(), imagehezuotouxiang5my);
				}else {
					imagehezuotouxiang5my.setImageResource(R.mipmap.persion_defint);
				}
				if (!persionlist.get(5).getUseravater().equals("")) {
					ImageLoader.getInstance().displayImage(persionlist.get(5).getUseravater(), imagehezuotouxiang6my);
				}else {
					imagehezuotouxiang6my.setImageResource(R.mipmap.persion_defint);
				}
				imagehezuotouxiang2my.setVisibility(View.VISIBLE);
				imagehezuotouxiang3my.setVisibility(View.VISIBLE);
				imagehezuotouxiang4my.setVisibility(View.VISIBLE);
				imagehezuotouxiang5my.setVisibility(View.VISIBLE);
				imagehezuotouxiang6my.setVisibility(View.VISIBLE);
				 persionmap.put(persionlist.get(i).getUserid(),persionlist.get(i).getUseravater());
			}
		}
		// Listeners are attached to all six slots whatever the member count. Each reads its fixed
		// list index at click time (slot k uses index k-1) and passes that member's id with an
		// empty "userlogin" extra; a hidden slot cannot receive a click.
		imagehezuotouxiang2my.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(getActivity(), PersonDetailsActivity.class);
				intent.putExtra("id",persionlist.get(1).getUserid());
				intent.putExtra("userlogin","");
				startActivity(intent);
			}
		});
		imagehezuotouxiang3my.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(getActivity(), PersonDetailsActivity.class);
				intent.putExtra("id",persionlist.get(2).getUserid());
				intent.putExtra("userlogin","");
				startActivity(intent);
			}
		});
		imagehezuotouxiang4my.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(getActivity(), PersonDetailsActivity.class);
				intent.putExtra("id",persionlist.get(3).getUserid());
				intent.putExtra("userlogin","");
				startActivity(intent);
			}
		});
		imagehezuotouxiang5my.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(getActivity(), PersonDetailsActivity.class);
				intent.putExtra("id",persionlist.get(4).getUserid());
				intent.putExtra("userlogin","");
				startActivity(intent);
			}
		});
		imagehezuotouxiang6my.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(getActivity(), PersonDetailsActivity.class);
				intent.putExtra("id",persionlist.get(5).getUserid());
				intent.putExtra("userlogin","");
				startActivity(intent);
			}
		});
		imagehezuotouxiang1my.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(getActivity(), PersonDetailsActivity.class);
				intent.putExtra("id",persionlist.get(0).getUserid());
				intent.putExtra("userlogin","");
				startActivity(intent);
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// This branch runs whenever data is present, whatever the result code; the picked content
		// Uri is turned into a file path by ImageUtils and decoded at full size into the avatar.
		if (requestCode == PHOTO_REQUEST_GALLERY) {
			if (data != null) {
				Uri uri = data.getData();
				String path = ImageUtils.getFilePathByFileUri(getActivity(),uri);
				Bitmap bitmap = BitmapFactory.decodeFile(path);
				touxiang.setImageBitmap(bitmap);
			}
		}
		// Only RESULT_OK goes on to the crop step; a cancelled pick falls through to the super
		// call.
		if(requestCode == BJ_PHOTO_REQUEST_GALLERY){
			if(resultCode == Activity.RESULT_OK){
				// The crop result is written to imageUri and comes back under SHOW_PICTURE, which
				// starts the upload branch below.
				Intent intent = new Intent("com.android.camera.action.CROP");
				String path = imageUri.toString();
				Toast.makeText(getActivity(), path,Toast.LENGTH_SHORT).show();
				intent.setDataAndType(data.getData(),"image/*");
				intent.putExtra("scale",true);
				intent.putExtra(MediaStore.EXTRA_OUTPUT,imageUri);
				startActivityForResult(intent,SHOW_PICTURE);
			}
		}else if(requestCode==SHOW_PICTURE && resultCode == Activity.RESULT_OK){
			try{
				// The cropped file is read back through the content resolver;
				// FileNotFoundException skips the preview, the dialog and the whole upload.
				Bitmap bitmap= BitmapFactory.decodeStream(getActivity().getContentResolver().openInputStream(imageUri));
				Log.v("wang",	"剪裁之后的bitmap是:"+bitmap);
				Log.v("wang",	"剪裁之后的imageUrl是:"+imageUri);
				photopath = imageUri.toString().substring(7);
				//设置当前背景
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
					relative_beijing.setBackground(new BitmapDrawable(getResources(),bitmap));//设置上传的背景图
				}

				pd = new ProgressDialog(getActivity());
				pd.setCanceledOnTouchOutside(false);
				pd.setMessage("正在提交数据，请稍等。。。");
				pd.show();

				List<Param> parama = new ArrayList<>();
				String urla = "https://www.app.example/index.php/Mobile/Business/get_upload_token";
				// First of three chained calls: get an upload token, upload the file, then tell
				// the server the uploaded key.
				OkHttpManager.getInstance().post(parama, urla, new OkHttpManager.HttpCallBack() {
					@Override
					public void onResponse(JSONObject jsonObject) {
						if (jsonObject != null) {
							// The response is copied into a new object and only "uploadtoken" is
							// read from it.
							JSONObject jsuploadtoken = new JSONObject(jsonObject);
							final String token = jsuploadtoken.getString("uploadtoken");
							Log.v("wang",	"得到了token");
							Date startDate = new Date(System.currentTimeMillis());
							// Milliseconds are divided by 1000 to get whole seconds, for example
							// 12345678 ms gives "12345".
							uploadTime = String.valueOf(startDate.getTime()/1000);
							qiNiuManager = new QiNiuManager();
							// The key argument is null; the key the file was stored under is read
							// from the upload response below.
							qiNiuManager.uploadManager(photopath, null, token, new UpCompletionHandler() {
								@Override
								public void complete(String s, ResponseInfo responseInfo, org.json.JSONObject jsonObject) {
									Log.v("wang",	"获取到的" + s + ",\r\n " + responseInfo + ",\r\n " + jsonObject);
									// A failed upload dismisses the dialog, shows a toast and ends
									// the chain, so changebk is never called.
									if (!responseInfo.isOK()) {
										pd.dismiss();
										Toast.makeText(getActivity(), "上传失败", Toast.LENGTH_SHORT).show();
										return;
									}
									try {
										List<Param> params = new ArrayList<>();
										String url = "https://www.app.example/index.php/Mobile/User/changebk";
										// The stored key from the upload response is sent as
										// "url"; a JSONException here is only printed.
										params.add(new Param("url", jsonObject.getString("key")));
										OkHttpManager.getInstance().post(params, url, new OkHttpManager.HttpCallBack() {
											@Override
											public void onResponse(JSONObject jsonObject) {
												// Any response ends the chain; its content is not
												// inspected.
												pd.dismiss();
											}

											@Override
											public void onFailure(String errorMsg) {
												pd.dismiss();
												Toast.makeText(getActivity(), "网络错误", Toast.LENGTH_SHORT).show();
											}
										});
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							}, null);
						}
					}
					@Override
					public void onFailure (String errorMsg){
						// A failed token request ends the chain before any upload starts.
						pd.dismiss();
						Toast.makeText(getActivity(), "网络错误", Toast.LENGTH_SHORT).show();
					}
				});
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
		// The super call runs last for every request code, after this fragment has handled its
		// own.
		super.onActivityResult(requestCode, resultCode, data);
	}
}
