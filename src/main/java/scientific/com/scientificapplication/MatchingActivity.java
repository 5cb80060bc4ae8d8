/*
 * Lets the user pick one demand item and one supply item from two lists, then submits the pair.
 * getdemand fetches both lists from the agent endpoint and fills parallel lists: titles feed the
 * two ProjectMatchAdapters, and ids are looked up later by the same index. Tapping a row records
 * that choice in the adapter through setSelectPosition. submitInfo reads getSelectPosition for
 * each list, treats -1 as no choice, and otherwise posts the two selected ids. When the server
 * reports success, it opens Request2Activity.
 */
package scientific.com.scientificapplication;

import adapter.ProjectMatchAdapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp.OkHttpManager;
import okhttp.Param;

public class MatchingActivity extends Activity {
	Button submit;
	private ListView lvDemand;
	private ListView lvProject;
	private ProjectMatchAdapter demandAdapter;
	private ProjectMatchAdapter supplyAdapter;
	private ImageView back;
	/**
	 * Each title list is kept parallel with its id list. getdemand adds to both only for entries
	 * that have a "title", so index i in one matches index i in the other.
	 */
	ArrayList<String> needs_title=new ArrayList<>();
	ArrayList<String> supply_title=new ArrayList<>();
	ArrayList<String> needs_title_ids=new ArrayList<>();
	ArrayList<String> supply_title_ids=new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_matching);
		initview();
		getdemand();
	}
	public void initview(){
		// The title lists are replaced before the adapters are built, so the adapters hold these
		// new lists that getdemand later fills. The id lists keep the instances created by their
		// field initializers.
		needs_title=new ArrayList<String>();
		supply_title=new ArrayList<String>();
		lvDemand = (ListView) findViewById(R.id.lv_demand);
		lvProject = (ListView) findViewById(R.id.lv_project);

		demandAdapter = new ProjectMatchAdapter(this,needs_title);
		lvDemand.setAdapter(demandAdapter);

		supplyAdapter = new ProjectMatchAdapter(this,supply_title);
		lvProject.setAdapter(supplyAdapter);

		back=(ImageView)findViewById(R.id.jjr_back);
		submit=(Button)findViewById(R.id.match_submit);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				submitInfo();
			}
		});
		lvDemand.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				demandAdapter.setSelectPosition(i);
			}
		});
		lvProject.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				supplyAdapter.setSelectPosition(i);
			}
		});
	}
	public void submitInfo(){
		// A value of -1 from either adapter means that list has no selection, so a prompt is shown
		// and nothing is sent.
		if (demandAdapter.getSelectPosition()==-1||supplyAdapter.getSelectPosition()==-1){
			Toast.makeText(this,"请先选择",Toast.LENGTH_SHORT).show();
		}else{
			final ProgressDialog pd = new ProgressDialog(this);
			pd.setCanceledOnTouchOutside(false);
			pd.setMessage("正在提交信息，请稍等。。。");
			pd.show();

//发起网络请求
			List<Param> params = new ArrayList<Param>();

			// The selected row index maps back to an id through the parallel list; for example,
			// choosing the third demand row (index 2) sends needs_title_ids.get(2).
			params.add(new Param("needsubjectid",needs_title_ids.get(demandAdapter.getSelectPosition())));
			params.add(new Param("supplysubjectid",supply_title_ids.get(supplyAdapter.getSelectPosition())));

			// Passed to postData as an empty header map.
			HashMap<String,String> headers=new HashMap<>();

			String url="https://www.demo-server.example/index.php/Mobile/Manage/agent_post";
			OkHttpManager.getInstance().postData(params,headers,url, new OkHttpManager.HttpCallBack() {
				@Override
				public void onFailure(String errorMsg) {
					// On failure only the dialog closes; no message is shown to the user.
					pd.dismiss();
				}

				@Override
				//真正的回调在这里
				public void onResponse(JSONObject jsonObject) {
					if (jsonObject!=null){
						if (jsonObject.containsKey("success")){

							Integer success=jsonObject.getInteger("success");
							// A success value of 0 means the server accepted the pair; any other
							// value shows the server's "message" text.
							if (success == 0){
								Toast.makeText(MatchingActivity.this,"操作成功",Toast.LENGTH_SHORT).show();
								Intent i=new Intent(MatchingActivity.this,Request2Activity.class);
								// Request2Activity receives "2" as its "Logo" extra.
								i.putExtra("Logo","2");
								startActivity(i);
							}else{
								Toast.makeText(MatchingActivity.this,"操作失败:"+jsonObject.getString("message"),Toast.LENGTH_SHORT).show();;
							}
						}
					}
					pd.dismiss();
				}

			});
		}

	}
	public void getdemand(){

		// Loading is shown with a toast rather than a dialog, so neither callback has anything to
		// dismiss.
		Toast.makeText(this,"加载中...",Toast.LENGTH_SHORT).show();

		//发起网络请求
		List<Param> params = new ArrayList<Param>();
		OkHttpManager.getInstance().post(params,"https://www.demo-server.example/index.php/Mobile/Manage/agent", new OkHttpManager.HttpCallBack() {
			@Override
			public void onFailure(String errorMsg) {

			}

			@Override
			//真正的回调在这里
			public void onResponse(JSONObject jsonObject) {
				// A response without a "success" key is ignored without any feedback to the user.
				if (jsonObject.containsKey("success")){
					Log.v("====",jsonObject.toJSONString());
					int success = jsonObject.getInteger("success");
					if (success==0){
						//项目需求
						if (jsonObject.containsKey("needs")){
							// The null check covers a "needs" key that is present but holds null.
							if (jsonObject.getJSONArray("needs")!=null) {
								JSONArray needs=jsonObject.getJSONArray("needs");
								for(int i=0;i<needs.size();i++){
									JSONObject needsobj=needs.getJSONObject(i);
									if(needsobj.containsKey("title")){
										needs_title.add(needsobj.getString("title"));
										needs_title_ids.add(needsobj.getString("id"));
									}
								}
							}
						}
						//供应需求
						if (jsonObject.containsKey("supplys")){
							if (jsonObject.getJSONArray("supplys")!=null){
								JSONArray supplys=jsonObject.getJSONArray("supplys");
								for(int i=0;i<supplys.size();i++){
									JSONObject supplyobj=supplys.getJSONObject(i);
									if(supplyobj.containsKey("title")){
										supply_title.add(supplyobj.getString("title"));
										supply_title_ids.add(supplyobj.getString("id"));
									}
								}
							}
						}
						// Both adapters are notified once, after both lists have been filled.
						demandAdapter.notifyDataSetChanged();
						supplyAdapter.notifyDataSetChanged();
					}else{
						String error = jsonObject.getString("message");
						// Uses a generic error word when the server sends no message.
						if (TextUtils.isEmpty(error)){
							error="错误";
						}
						Toast.makeText(MatchingActivity.this,"加载失败:"+error,Toast.LENGTH_SHORT).show();
					}
				}
			}

		});
	}


}
