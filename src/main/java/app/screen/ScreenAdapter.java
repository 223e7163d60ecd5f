/*
 * List adapter that shows each Screen as one text row, inflated from adapter_screen, with a
 * ViewHolder stored in each row's tag. Every method catches its own exceptions, reports them to
 * Crashlytics and returns a fallback instead: 0 rows, a null item or a null view.
 */
package app.screen;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.model.Screen;

import com.crashlytics.android.Crashlytics;

import com.zentebex.signage.R;

import java.util.ArrayList;

public class ScreenAdapter extends BaseAdapter {

    public Context context;
    public ArrayList<Screen> screens;

    public ScreenAdapter(Context context, final ArrayList<Screen> screens) {
        try {
            this.context = context;
            this.screens = screens;
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }

    @Override
    public int getCount() {
        try {
            // A null list ends in the catch, so the list shows 0 rows.
            return screens.size();
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        try {
            // An out-of-range position returns null instead of throwing.
            return screens.get(position);
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Every row has id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        try {
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            ViewHolder viewHolder;
            // A recycled view already carries the holder set when it was first inflated, so
            // findViewById runs once per row view.
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.adapter_screen, null);
                viewHolder = new ViewHolder();
                viewHolder.screenName = (TextView) convertView.findViewById(R.id.textViewScreenName);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            Screen screen = screens.get(position);

            // A missing screen, a null name or a blank name such as "  " shows the placeholder.
            // Any other name is trimmed, so " Lobby " shows as "Lobby".
            if (screen == null || screen.name == null || screen.name.trim().equalsIgnoreCase("")) {
                viewHolder.screenName.setText("No Screen Name");
            } else {
                viewHolder.screenName.setText(screen.name.trim());
            }

            return convertView;

        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
        return null;
    }

    public static class ViewHolder {
        public TextView screenName;
    }
}
