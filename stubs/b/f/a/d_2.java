// Stand-in for Android-PickerView's date-time picker (obfuscated names): a dialog with the platform date and time pickers.
package b.f.a;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Date;

public class d_2 {
    private final a_2 options;

    public interface b_2 {
        void a(Date date, View v);
    }

    public enum c_2 {
        YEAR_MONTH_DAY_HOUR_MIN
    }

    public static class a_2 {
        private final Context context;
        private final b_2 listener;
        private int titleColor = 0xFF000000;
        private int titleSize = 18;
        private Calendar date = Calendar.getInstance();
        private Calendar min, max;
        private String title = "";

        public a_2(Context context, b_2 listener) {
            this.context = context;
            this.listener = listener;
        }

        public a_2 k0(c_2 type) {
            return this;
        }

        public a_2 T(int color) {
            titleColor = color;
            return this;
        }

        public a_2 R(int size) {
            titleSize = size;
            return this;
        }

        public a_2 S(Calendar date) {
            this.date = date;
            return this;
        }

        public a_2 Z(Calendar min, Calendar max) {
            this.min = min;
            this.max = max;
            return this;
        }

        // the platform pickers show their own labels
        public a_2 V(String year, String month, String day, String hour, String minute, String second) {
            return this;
        }

        public a_2 j0(String title) {
            this.title = title;
            return this;
        }

        public d_2 K() {
            return new d_2(this);
        }
    }

    private d_2(a_2 options) {
        this.options = options;
    }

    public void s() {
        final a_2 o = options;
        final DatePicker datePicker = new DatePicker(o.context);
        if (o.min != null) {
            datePicker.setMinDate(o.min.getTimeInMillis());
        }
        if (o.max != null) {
            datePicker.setMaxDate(o.max.getTimeInMillis());
        }
        datePicker.updateDate(o.date.get(Calendar.YEAR), o.date.get(Calendar.MONTH), o.date.get(Calendar.DAY_OF_MONTH));
        final TimePicker timePicker = new TimePicker(o.context);
        timePicker.setIs24HourView(true);
        timePicker.setHour(o.date.get(Calendar.HOUR_OF_DAY));
        timePicker.setMinute(o.date.get(Calendar.MINUTE));
        LinearLayout content = new LinearLayout(o.context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.addView(datePicker);
        content.addView(timePicker);
        TextView titleView = new TextView(o.context);
        titleView.setText(o.title);
        titleView.setTextColor(o.titleColor);
        titleView.setTextSize(o.titleSize);
        titleView.setPadding(32, 24, 32, 8);
        new AlertDialog.Builder(o.context)
                .setCustomTitle(titleView)
                .setView(content)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Calendar c = Calendar.getInstance();
                        c.clear();
                        c.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                                timePicker.getHour(), timePicker.getMinute());
                        o.listener.a(c.getTime(), null);
                    }
                })
                .show();
    }
}
