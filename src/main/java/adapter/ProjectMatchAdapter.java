/*
 * Single-choice string list that reuses RegistLocationAdapter's highlighting with no behaviour of
 * its own.
 */
package adapter;

import android.content.Context;

import java.util.List;

/**
 * 撮合页面的需求、项目列表：和地区列表一样单选
 */
public class ProjectMatchAdapter extends RegistLocationAdapter {

    public ProjectMatchAdapter(Context context, List<String> datas) {
        super(context, datas);
    }
}
