/*
 * Base activity for screens that pick a date. initTimeSelector opens a DatePickerDialog seeded
 * with the last pick, or today on first use. It stores the choice in year, month and day and hands
 * it to the subclass's getDate(String) as "year-month-day", without zero padding.
 */
package scientific.com.scientificapplication;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.util.Calendar;

/**
 * 带日期选择的页面基类：initTimeSelector() 弹出日期选择框，选定后保存年月日（月从 1 开始）并回调 getDate(String)
 */
public abstract class TimeSelectBaseActivity extends Activity {
    protected int year;
    protected int month;
    protected int day;

    protected void initTimeSelector() {
        //还没有选过日期时从今天开始
        if (year == 0) {
            Calendar calendar = Calendar.getInstance();
            year = calendar.get(Calendar.YEAR);
            // Calendar months count from 0, so one is added here and subtracted again when seeding
            // the dialog; March is stored as 3 and passed as 2.
            month = calendar.get(Calendar.MONTH) + 1;
            day = calendar.get(Calendar.DAY_OF_MONTH);
        }
        new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int y, int m, int d) {
                year = y;
                month = m + 1;
                day = d;
                // A pick of month index 0 and day 5 yields a string ending in "-1-5".
                getDate(year + "-" + month + "-" + day);
            }
        }, year, month - 1, day).show();
    }

    protected abstract void getDate();

    protected abstract void getDate(String date);
}
