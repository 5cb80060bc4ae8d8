/*
 * Backs a contact list whose rows show a letter header at the start of each pinyin group, an
 * avatar, a name and a selection mark, and filters those rows by name. getView derives each header
 * from the first row with the same initial, found through getPositionForSelection, so the list
 * must be sorted by pinyin for every group to get its header. The filter always searches fullList
 * and swaps the shown list for the result, so both narrowing and widening the text work.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import entity.ContactsEntity;

import java.util.ArrayList;
import java.util.List;

import scientific.com.scientificapplication.R;

import view.CircleImageView;

/**
 * Contacts with pinyin letter headers and a name filter. list is what is shown; fullList is the full
 * set the filter searches.
 */
public class ContactsAdapter extends BaseAdapter implements Filterable {
    private Context context;
    private List<ContactsEntity> list,fullList;
    Despathlistener despathlistener;

    private String filterNum;
    /**
     * Index stored by updedaIndex, which also redraws the list; -1 means none has been set.
     */
    int select = -1;
    public ContactsAdapter(Context context, List<ContactsEntity> list) {
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context));
        this.context = context;
        this.list = list;
        // Both start as the same list. After filtering, list points at the filtered copy while
        // fullList keeps everything.
        this.fullList = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public ContactsEntity getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    public void setDespathlistener(Despathlistener despathlistener) {
        this.despathlistener = despathlistener;
    }

    public void updedaIndex(int position){
        select = position;
        notifyDataSetChanged();
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHodle vh;
        if(convertView == null){
            vh = new ViewHodle();
            convertView = LayoutInflater.from(context).inflate(R.layout.contacts_item_list_layout, null);
            vh.avater = (CircleImageView) convertView.findViewById(R.id.contacts_avater_id);
            vh.name = (TextView) convertView.findViewById(R.id.contacts_namr_id);
            vh.choseimg = (ImageView) convertView.findViewById(R.id.chose_true_id);
            vh.bar = (TextView) convertView.findViewById(R.id.textzimu);
            convertView.setTag(vh);
        }else {
            vh = (ViewHodle) convertView.getTag();

        }
        // For rows with pinyin A, A, B the first matching index is 0 for both A rows and 2 for B,
        // so only rows 0 and 2 show a header; an empty pinyin string throws
        // StringIndexOutOfBoundsException.
        int selection = list.get(position).getFirstPinYin().charAt(0);
        int section = getPositionForSelection(selection);
        if(position == section){
            vh.bar.setVisibility(View.VISIBLE);
            vh.bar.setText(list.get(position).getFirstPinYin());
        }else {
            vh.bar.setVisibility(View.GONE);
        }
        ContactsEntity contactsEntity = getItem(position);
        // An empty avatar string shows the default picture; anything else is loaded by the
        // ImageLoader initialized in the constructor.
        if(contactsEntity.getAvater().equals("")){
            vh.avater.setImageResource(R.mipmap.persion_defint);
        }else {
            ImageLoader.getInstance().displayImage(contactsEntity.getAvater(), vh.avater);
        }
        vh.name.setText(contactsEntity.getName());
        // isappear decides whether the mark is shown at all, and ischose picks which of the two
        // mark images it uses; both are set on every bind, so a recycled row never keeps the
        // previous contact's state.
        if (contactsEntity.getIsappear()){
            vh.choseimg.setVisibility(View.VISIBLE);
        }else vh.choseimg.setVisibility(View.GONE);
        if(contactsEntity.getIschose()){
            vh.choseimg.setImageResource(R.mipmap.chose_true);
        }else {
            vh.choseimg.setImageResource(R.mipmap.chose_img);
        }
        return convertView;
    }

    /**
     * Linear scan returning the index of the first row whose pinyin, upper-cased, starts with the
     * given character code, or -1 when none does; it runs once for each bound row.
     */
    public int getPositionForSelection(int selection) {
        for (int i = 0; i < list.size(); i++) {
            String Fpinyin = list.get(i).getFirstPinYin();
            char first = Fpinyin.toUpperCase().charAt(0);
            if (first == selection) {
                return i;
            }
        }
        return -1;
    }

    class ViewHodle{
        TextView name;
        ImageView choseimg;
        CircleImageView avater;
        private TextView bar;
    }


    @Override
    public Filter getFilter() {
        Filter contactFilter = new Filter() {
            @Override
            protected void publishResults(CharSequence constraint,
                                          FilterResults results) {
                // The shown list becomes the filtered result; fullList still holds every contact.
                list = (ArrayList<ContactsEntity>) results.values;
                // notifyDataSetChanged redraws with the new rows; with an empty result,
                // notifyDataSetInvalidated tells the AdapterView the data is no longer valid.
                if (results.count > 0) {
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }

            // Android runs this on a worker thread and then passes the result to publishResults on
            // the UI thread.
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                String filterText = constraint.toString();
                filterNum = filterText;
                FilterResults results = new FilterResults();
                ArrayList<ContactsEntity> contactList = new ArrayList<ContactsEntity>();
                // A null or empty fullList gives an empty result, which publishResults reports
                // through notifyDataSetInvalidated.
                if (fullList != null && fullList.size() != 0) {
                    for (ContactsEntity contact : fullList) {
                        // A contact is kept when its name contains the text at any position, so
                        // "Li" keeps both "Li Ming" and "Wang Li"; an empty text matches every
                        // contact through startsWith.
                        if (contact.getName().startsWith(filterText)) {
                            contactList.add(contact);
                        } else if (filterText.length() > 1
                                && contact.getName().indexOf(filterText) > 1) {
                            contactList.add(contact);
                        } else if (contact.getName().indexOf(filterText) > -1) {
                            contactList.add(contact);
                        }

                    }
                }
                results.values = contactList;
                results.count = contactList.size();
                return results;
            }
        };
        return contactFilter;
    }

    public interface Despathlistener{
        void despath(String id, Boolean isChose);

    }


}
