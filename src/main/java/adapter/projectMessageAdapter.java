/*
 * Binds each ProjectMessage to a recycled list row that shows an avatar, a name and a text,
 * followed by either an action-button bar or a status label, depending on the item's flags. A
 * row's views are looked up once, kept in a ViewHolder stored as the view's tag, and reused when
 * the row is recycled. Every bind reattaches the click listeners so that they capture the current
 * item. Avatar taps open PersonDetailsActivity, and consent and reject taps go to the listener
 * passed to setOnItemDeleteClickListener, which has to be set before a button is tapped.
 */
package adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import entity.ProjectMessage;

import java.util.List;

import scientific.com.scientificapplication.PersonDetailsActivity;
import scientific.com.scientificapplication.R;

public class projectMessageAdapter extends MyBaseAdapter<ProjectMessage> {
    /**
     * Receives every consent and reject tap from all rows; it is set only through
     * setOnItemDeleteClickListener.
     */
    private onItemDeleteListener mOnItemDeleteListener;

    public projectMessageAdapter(Context context, List<ProjectMessage> datas) {
        super(context, datas);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
       final ViewHolder vh;
        // Only a new row inflates the layout and runs findViewById; a recycled row gets back the
        // holder stored in its tag.
        if (convertView == null) {
            vh = new ViewHolder(convertView);
            convertView = inflater.inflate(R.layout.item_project_message, parent, false);
            vh.imageAvatarProject = (ImageView) convertView.findViewById(R.id.image_avatar_project);
            vh.tvNameProject = (TextView) convertView.findViewById(R.id.tv_name_project);
            vh.tvJiaruProject = (TextView) convertView.findViewById(R.id.tv_jiaru_project);
            vh.linearProjectMessage = (LinearLayout) convertView.findViewById(R.id.linear_project_message);
            vh.btnReject = (Button) convertView.findViewById(R.id.btn_reject);
            vh.btnConsent = (Button) convertView.findViewById(R.id.btn_consent);
            vh.btn_layout=(LinearLayout)convertView.findViewById(R.id.btn_layout_id);
            vh.statuelayout=(RelativeLayout)convertView.findViewById(R.id.statue_id);
            vh.statue=(TextView)convertView.findViewById(R.id.statue_tv);
            // Storing the holder as the tag is what lets the else branch below recover it without
            // looking up the views again.
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        final ProjectMessage projectMessage = getItem(position);
        Log.d("获取的信息nnn",projectMessage.toString());
        // getAvater must not be null, because equals is called on it; an empty string shows the
        // bundled placeholder, and any other value is loaded into the view through the shared
        // ImageLoader.
        if (projectMessage.getAvater().equals("")) {
            vh.imageAvatarProject.setImageResource(R.mipmap.persion_defint);
        } else {
            ImageLoader.getInstance().displayImage(projectMessage.getAvater(), vh.imageAvatarProject);
        }
        vh.tvNameProject.setText(projectMessage.getName());
        vh.tvJiaruProject.setText(projectMessage.getContext());
        // Both branches set the visibility of both containers because rows are recycled; for
        // example, a row that last showed buttons must hide them again when it is bound to an item
        // whose isbtnlayout is false.
        if(projectMessage.getIsbtnlayout())
        {
            vh.btn_layout.setVisibility(View.VISIBLE);
            vh.statuelayout.setVisibility(View.GONE);
            // INVISIBLE, unlike GONE, keeps the reject button's space, so the consent button stays
            // where it is when only consent is offered.
            if(projectMessage.getIsaloneagress())
            {
                vh.btnReject.setVisibility(View.INVISIBLE);
            }else
            {
                vh.btnReject.setVisibility(View.VISIBLE);
            }
        }else
        {
            vh.btn_layout.setVisibility(View.GONE);
            vh.statuelayout.setVisibility(View.VISIBLE);
            vh.statue.setText(projectMessage.getStatue());
        }
        // The listener is replaced on every bind, so a recycled row opens the person details for
        // the item it shows now, not the one it showed before.
        vh.imageAvatarProject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, PersonDetailsActivity.class);
                intent.putExtra("id", projectMessage.getSuid());
                intent.putExtra("userlogin","1348");
                context.startActivity(intent);
            }
        });

        vh.btnReject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reject always reports action 2 together with the item's ID.
                mOnItemDeleteListener.onDeleteClick(2, projectMessage.getID(),projectMessage.getType());
            }
        });
        vh.btnConsent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Consent reports action 1, and the id it passes depends on the type: type "1"
                // gives (1, suid, "1"), while type "2" gives (1, ID, "2").
                if(projectMessage.getType().equals("1")){
                    mOnItemDeleteListener.onDeleteClick(1, projectMessage.getSuid(),projectMessage.getType());
                }else{
                    mOnItemDeleteListener.onDeleteClick(1, projectMessage.getID(),projectMessage.getType());
                }

            }
        });
        return convertView;
    }

    /**
     * Caches one row's view references; the constructor ignores its argument.
     */
    public class ViewHolder {
        ImageView imageAvatarProject;
        TextView tvNameProject;
        TextView tvJiaruProject;
        LinearLayout linearProjectMessage;
        Button btnReject;
        Button btnConsent;
        private LinearLayout btn_layout;
        private RelativeLayout statuelayout;
        private TextView statue;

        public ViewHolder(View convertView) {
        }
    }

    public void setOnItemDeleteClickListener(onItemDeleteListener mOnItemDeleteListener) {
        this.mOnItemDeleteListener = mOnItemDeleteListener;
    }

    /**
     * action is 1 for consent and 2 for reject; uid holds getID or getSuid as chosen above; type is
     * the item's type.
     */
    public interface onItemDeleteListener {
        void onDeleteClick(int action, String uid,String type);
    }
}
