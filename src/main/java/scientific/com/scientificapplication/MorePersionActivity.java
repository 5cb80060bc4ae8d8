/*
 * Displays a list of people passed in as a JSON array string in the "list" intent extra; no
 * network request is made. shoedate parses the array into persionEntity rows in pslist, the same
 * list persionAdapter reads, so adding rows and calling notifyDataSetChanged updates the screen.
 * The "type" extra chooses between two titles. Tapping a row opens PersonDetailsActivity with that
 * person's userid and an empty "userlogin" extra. An empty array shows the no_per text instead of
 * the list.
 */
package scientific.com.scientificapplication;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import view.CircleImageView;

public class MorePersionActivity extends Activity {
    private ImageView back;
    private TextView title;
    private ListView persionlist;
    private persionAdapter adapter;
    /**
     * Initialized at declaration so that the adapter built in initview receives the same list
     * instance that shoedate fills.
     */
    private List<persionEntity> pslist = new ArrayList<>();
    private TextView nopersion;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_persion);
        initview();
    }
    private void initview(){

        back= (ImageView) findViewById(R.id.back_img);
        title= (TextView) findViewById(R.id.tv_title_shezhi);
        persionlist= (ListView) findViewById(R.id.persion_list);
        nopersion= (TextView) findViewById(R.id.no_per);

        adapter = new persionAdapter(MorePersionActivity.this,pslist);
        persionlist.setAdapter(adapter);
        // Runs after the adapter is attached, because shoedate notifies the adapter once the rows
        // are added.
        shoedate();

    }
    /**
     * Besides parsing the rows, this method sets the title and wires the back and row click
     * listeners.
     */
    private void shoedate(){
        String morelist = getIntent().getStringExtra("list");
        try {
              // A malformed string throws JSONException, which is caught below. The title and
              // listeners are still set, because that code follows the try block.
              JSONArray array = new JSONArray(morelist);
              if (array.length()>0){
                  nopersion.setVisibility(View.GONE);
                  persionlist.setVisibility(View.VISIBLE);
                  for (int i=0;i<array.length();i++){
                      JSONObject person = array.getJSONObject(i);
                      persionEntity entity = new persionEntity();
                      // A missing or empty nicename falls back to a placeholder name, so every row
                      // shows some text.
                      if (person.has("nicename")&&person.getString("nicename")!=null&&!person.getString("nicename").equals("")){
                          entity.setPersionname(person.getString("nicename"));
                      }else{
                          entity.setPersionname("未知");
                      }

                      // The avatar is always set, to an empty string when missing. getView relies
                      // on this non-null value to choose the default image.
                      if (person.has("avatar")&&person.getString("avatar")!=null&&!person.getString("avatar").equals("")){
                          entity.setPersionavater(person.getString("avatar"));
                      }else {
                          entity.setPersionavater("");
                      }
                      // userid stays null when it is missing or empty, so tapping that row passes
                      // a null "id" extra.
                      if (person.has("userid")&&person.getString("userid")!=null&&!person.getString("userid").equals("")){
                          entity.setUserid(person.getString("userid"));
                      }
                      pslist.add(entity);
                  }
                  adapter.notifyDataSetChanged();
              }else{
                  nopersion.setVisibility(View.VISIBLE);
                  persionlist.setVisibility(View.GONE);
              }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // "1" selects the guest-seat title; any other value selects the audience-seat title.
        if (getIntent().getStringExtra("type").equals("1")){
            title.setText("嘉宾席");
        }else{
            title.setText("观众席");
        }
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        persionlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // getItem is declared to return persionEntity, so no cast is needed here.
                String id = adapter.getItem(i).getUserid();
                Intent intent = new Intent(MorePersionActivity.this,PersonDetailsActivity.class);
                intent.putExtra("id",id);
                intent.putExtra("userlogin","");
                startActivity(intent);
            }
        });
    }

    /**
     * Holds a row's avatar and name views and is stored as that row's tag.
     */
    class ViewHodle{
        CircleImageView avater;
        TextView name;
    }
    /**
     * Reads from the list passed to its constructor, which in this activity is pslist itself.
     */
    class persionAdapter extends BaseAdapter{
        Context context;
        List<persionEntity> perlist;

        public persionAdapter(Context context, List<persionEntity> perlist) {
            this.context = context;
            this.perlist = perlist;
        }

        @Override
        public int getCount() {
            return perlist.size();
        }

        @Override
        public persionEntity getItem(int i) {
            return perlist.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertview, ViewGroup viewGroup) {
            ViewHodle vh = null;
            // Only a null convertView is inflated; a non-null one is expected to carry a ViewHodle
            // tag set by this adapter.
            if (convertview == null) {
                vh = new ViewHodle();
                convertview = LayoutInflater.from(context).inflate(R.layout.more_persion_layout, null);
                vh.avater = (CircleImageView) convertview.findViewById(R.id.contacts_avater_id);
                vh.name= (TextView) convertview.findViewById(R.id.name_id);

                convertview.setTag(vh);
            } else {
                vh = (ViewHodle) convertview.getTag();
            }
            persionEntity entity = getItem(i);
            // Both branches set the image, so a recycled row never keeps the previous person's
            // avatar. An empty avatar shows the bundled default; otherwise ImageLoader loads the
            // URL into the view.
            if (entity.getPersionavater().equals("")){
                vh.avater.setImageResource(R.mipmap.persion_defint);
            }else{
                ImageLoader.getInstance().displayImage(entity.getPersionavater(),vh.avater);
            }


            vh.name.setText(entity.getPersionname());
            return convertview;
        }
    }


    /**
     * Row model filled through its setters in shoedate; toString prints all three fields.
     */
    class persionEntity{

        String persionname;
        String persionavater;
        String userid;

        public String getUserid() {
            return userid;
        }

        public void setUserid(String userid) {
            this.userid = userid;
        }

        public String getPersionname() {
            return persionname;
        }

        public void setPersionname(String persionname) {
            this.persionname = persionname;
        }

        public String getPersionavater() {
            return persionavater;
        }

        public void setPersionavater(String persionavater) {
            this.persionavater = persionavater;
        }

        @Override
        public String toString() {
            return "persionEntity{" +
                    "persionname='" + persionname + '\'' +
                    ", persionavater='" + persionavater + '\'' +
                    ", userid='" + userid + '\'' +
                    '}';
        }
    }
}
