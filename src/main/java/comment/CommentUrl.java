/*
 * Collects the server endpoints the app calls as string constants, most built by appending a
 * controller path such as /Mobile/Business, /Mobile/User, /Mobile/Register or /Mobile/Manage to
 * HOST, plus one local image directory. Every field is static final and is set once when the class
 * initializes. Some URLs already end in a page segment like /p/1 and so always request the first
 * page, while getMessageinfo ends at /p/ and needs a page number appended by the caller. Several
 * names resolve to the same URL, so changing one path does not change its twins.
 */
package comment;

import android.os.Environment;

/**
 * Holds only static constants, so no instance is ever needed.
 */
public class CommentUrl {

	//新动态-阅读更多
	public static final String DynamicCommentxiala="https://www.app-server.example/index.php/Mobile/Business/discussinfo";
	//地址
	public static final String HOST="https://www.app-server.example/index.php";
//	全部项目
	public static final String ProjectSuoyou=HOST+"/Mobile/Business/subjectlist";
//	我创建的项目
	public static final String ProjectChuangjian=HOST+"/Mobile/Business/mycreatelist";
//	我参与的项目
	public static final String ProjectCanyu=HOST+"/Mobile/Business/partylist";
//	项目详情
	public static final String projectDetail=HOST+"/Mobile/Business/subjectinfo";
//	七牛token
	public static final String QiniuToken=HOST+"/Mobile/Business/get_upload_token";

//	添加团队
	public static final String AddTeamList=HOST+"/Mobile/Business/teamusersinfo";
//	创建团队
	public static final String CreateTeam=HOST+"/Mobile/Business/buildteam";
    //	申请加入团队
    public static final String RequestJoinTeam=HOST+"/Mobile/Business/jointeammsg";
	//  申请加入项目
	public static final String RequestJoinProject=HOST+"/Mobile/Business/joinmsg";
	//  团队信息
	public static final String TeamInfo=HOST+"/Mobile/Business/teaminfo";
    //   登录
	public static final String Login=HOST+"/Mobile/Register/login";
    //   图片
	public static final String baseDir= Environment.getExternalStorageDirectory().getPath();
	/**
	 * Depends on baseDir, which comes from a runtime call, so this is not a compile-time constant
	 * and is fixed at class initialization; with storage at /storage/emulated/0 it becomes
	 * /storage/emulated/0/science/app/png/. The trailing slash lets a file name be appended
	 * directly, and nothing here creates the directory.
	 */
	public static final String passport_file_path  = baseDir + "/science/app/png/";

	//	查询项目
	public static final String HTTP_querypriject=HOST + "/Mobile/Business/queryproject";
	//	展望和隐患 返回认证信息
	public static final String LuyanCheckInfo=HOST + "/Mobile/Business/roadcheckinfo";
	/**
	 * Same Business controller as LuyanCheckInfo but the showroad action.
	 */
	public static final String Updateluyan=HOST + "/Mobile/Business/showroad";
	/**
	 * Lives under the Register controller like Login, not under Business.
	 */
	public static final String Checkvision=HOST + "/Mobile/Register/appversion";

	//	创建项目
    public static final String Http_Create = HOST +"/Mobile/Business/establish";

	/**
	 * Same URL as Setpersioninfo below; both point at the selfinfo action.
	 */
	public static final String HTTP_MY_TYPE=HOST+"/Mobile/User/selfinfo";
	/**
	 * Identical value to HTTP_MY_TYPE, so editing one leaves the other unchanged.
	 */
	public static final String Setpersioninfo=HOST+"/Mobile/User/selfinfo";

	/**
	 * Along with HTTP_AGREE and HTTP_BEIJINGTUPIAN below, sits under the User controller with no
	 * page segment.
	 */
	public static final String HTTP_FRIENDREQUEST = HOST+"/Mobile/User/askfriendinfo";

	public static final String HTTP_AGREE=HOST+"/Mobile/User/agree";
	public static final String HTTP_BEIJINGTUPIAN=HOST+"/Mobile/User/changebk";
	//专家列表
	public static final String HTTP_EXPERT=HOST+"/Mobile/Business/expert/p/1";
	//	注册验证码
	public static final String getMsgcode=HOST+"/Mobile/Register/getMsgcode";

	//	更换新密码
	public static final String GetNewPassword=HOST+"/Mobile/Register/chgpass";
//团队
	public static final String HTTP_TEAM_QUERY=HOST+"/Mobile/Business/teamprogress";
//全部信息
	public static final String HTTP_TEAM=HOST+"/Mobile/Business/tprogresslist";
//	消息
	public static final String HTTP_TUANDUI_XIAOXI=HOST+"/Mobile/Business/teammsg";
//	创建
	public static final String HTTP_TUANDUICHUANGJIAN=HOST+"/Mobile/Business/myteamlist";
//	参与的团队
	public static final String HTTP_TUANDUICANYU=HOST+"/Mobile/Business/partyteamlist";

	//申请登记推荐的项目
	public static final String HTTP_JINGJIREN_SHENHELIEBIAO=HOST+"/Mobile/Manage/subject_merge_asklist";
	//精纪人
	public static final String HTTP_JINGJIREN=HOST+"/Mobile/Manage/subject_merge_list";
	//	申请登记推荐的项目详情
	public static final String HTTP_JINGJIREN_SHENHE=HOST+"/Mobile/Manage/subject_merge_info";
	//	个人信息界面
	public static final String HTTP_PERSON_PAGE=HOST+"/Mobile/Business/personziliao";
//	经纪人授权
	public static final String HTTP_JJY=HOST+"/Mobile/Manage/agent";
	//	经纪人通知服务器
	public static final String HTTP_JJY_POST=HOST+"/Mobile/Manage/agent_post";
	//经纪人拒绝、同意接口
	public static final String HTTP_JINGJIREN_PIFU=HOST+"/Mobile/Manage/subject_merge_operate";
	//消息
	public static final String getMessageinfo = HOST +"/Mobile/Manage/get_msg_all/p/";
	/**
	 * Unlike getMessageinfo above, carries no trailing /p/ and is used as it stands.
	 */
	public static final String getMessageinfonum = HOST +"/Mobile/Manage/msg_count";
	//设置项目信息
	public static final String HTTP_PROJECT_MESSAGE=HOST+"/Mobile/Business/subjectmsg";
//项目创建（我的项目）申请加入列表 mycreatelist
	public static final String HTTP_PROJECT_CREATE=HOST+"/Mobile/Business/mycreatelist/p/1";
//	项目中（参与中）申请列表 partylist
	public static final String HTTP_PROJECT_JOIN=HOST+"/Mobile/Business/partylist/p/1";
//项目政策
	public static final String HTTP_ZHENGCE=HOST+"/Mobile/Business/policy/p/1";
//项目制度
	public static final String HTTP_ZHIDU=HOST+"/Mobile/Business/system/p/1";
//	留言板 
public static final String HTTP_leave_message=HOST+"/Mobile/Business/queryliuyan/p/1";
    // 录言
	public static final String MyLunyan=HOST+"/Mobile/Business/myshowlist/p/1";
	public static final String LuyanViewUsers=HOST+"/Mobile/Business/showinguser";
	public static final String LunyanIndexCha=HOST+"/Mobile/Business/roadcha";
	public static final String LunyanInfo=HOST+"/Mobile/Business/roadinfo";
	public static final String LuyanValidTime=HOST+"/Mobile/Business/invalidnumber";
	/**
	 * Ends in /p/1, so it always asks for the first page, unlike the four roadshow URLs above it
	 * that carry no page segment.
	 */
	public static final String LunyanYuGao=HOST+"/Mobile/Business/roadlist/p/1";
	//企业注册
	public static final String companyregidt=HOST+"/Mobile/Register/oregister" ;
	//个人注册
	public static final String persionregidt=HOST+"/Mobile/Register/pregister" ;
	//个人认证
	public static final String Persionattst=HOST+"/Mobile/User/perauth" ;
	//企业认证
	public static final String Companyattst=HOST+"/Mobile/User/orgauth";

	//登录融云
	public static final String LoginRongYUn=HOST+"/Mobile/User/user_gettoken" ;

	/**
	 * A second Register login action, lg, separate from the path in Login.
	 */
	public static final String LoginPhone=HOST+"/Mobile/Register/lg" ;
	//添加标签
    public static final String addordeltetagpersion=HOST+"/Mobile/User/setusergroup";

	//添加删除标签 Org
	public static final String addordeteltag=HOST+"/Mobile/User/setgroup";
	//编辑标签
    public static final String edittag=HOST+"/Mobile/User/modgroup";
	//通信录
	public static final String GetContanctList=HOST  +"/Mobile/User/contacts";
	//当前好友添加与删除
	public static final String AddOrDeteleContanct=HOST  +"/Mobile/User/addfriend";

	//共同好友
	public static final String getcommfrident=HOST  +"/Mobile/User/samefriend";

	//查找好友
	public static final String getFriendSearch=HOST  +"/Mobile/Business/usersearch";
	//动态搜索
	public static final String getDynamicSearch=HOST  +"/Mobile/Business/dysearch";
	//录言搜索
	public static final String getRoadShowSearch=HOST  +"/Mobile/Business/roadsearch";
	//新朋友
	public static final String getNewFriend=HOST  +"/Mobile/User/friendinfo";
	//获取标签信息
	public static final String getalltag=HOST  +"/Mobile/User/groupusers";

	//动态状态
	public static final String DynamicState=HOST+"/Mobile/Business/dyindex";
	//动态发布
	public static final String DynamicIssue=HOST+"/Mobile/Business/dyadd";
	//发起评论
	public static final String DynamicComment=HOST+"/Mobile/Business/dydiscuss";
	//删除动态
	public static final String HTTP_DYNAMIC_DELETE=HOST+"/Mobile/Business/deldyn";
	//动态内容
	public static final String HTTP_Dyinfo = HOST + "/Mobile/Business/dyinfo";
	//动态转发
	public static final String getDynamicShare=HOST+"/Mobile/Business/forward";
	//访问信息
	public static final String getVisitnubmer=HOST+"/Mobile/Business/visitinfo";
	//退出
	public static final String HTTP_EXIT=HOST+"/Mobile/Register/loginout";



	//项目留言
	public static final String HTTP_PROJECT_DATA=HOST+"/Mobile/Business/queryproject";
	//项目信息留言
	public static final String setLiuyan=HOST+"/Mobile/Business/leav";
	/**
	 * Reply and delete sit beside setLiuyan under the Business controller, with the generic action
	 * names reply and delete.
	 */
	public static final String setHuifuLiuyan=HOST+"/Mobile/Business/reply";
	public static final String setShanchuLiuyan=HOST+"/Mobile/Business/delete";

	/**
	 * Remark and focus are User controller actions with no page segment.
	 */
	public static final String setremark=HOST+"/Mobile/User/setremark";
	public static final String setfocus=HOST+"/Mobile/User/focus";
	/**
	 * Goes to the Business controller, unlike the two User actions just above it.
	 */
	public static final String getDynamicList=HOST+"/Mobile/Business/mydylist";

	public static final String getxiangmulist=HOST+"/Mobile/Business/ssxm";

	//项目评估
	public static final String HTTP_PROJECT_PIFU=HOST+"/Mobile/Business/setquest";
	/**
	 * Team counterpart of HTTP_PROJECT_PIFU; the two paths differ only in setteamquest versus
	 * setquest.
	 */
	public static final String HTTP_TUANDUI_PIFU=HOST+"/Mobile/Business/setteamquest";

	/**
	 * Another Register controller action rather than a Business one.
	 */
	public static final String homepage=HOST+"/Mobile/Register/firstinfo";

	//取项目拟选举
	public static final String Establish=HOST+"/Mobile/Business/establish";



}
