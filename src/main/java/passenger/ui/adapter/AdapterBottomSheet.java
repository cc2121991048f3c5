/*
 * Turns each ModelBottomSheetStandard into a list row. A row is inflated from adapter_bottom_sheet
 * only when no recycled view is offered, and its image and text views are cached in a ViewHolder
 * kept as the view's tag. Each later call only rebinds the icon, its visibility and the text for
 * that position.
 */
package passenger.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import passenger.R;
import passenger.logic.model.ModelBottomSheetStandard;

/**
 * Rows of a bottom sheet list: an optional icon and a text.
 */
public class AdapterBottomSheet extends ArrayAdapter<ModelBottomSheetStandard> {

    public AdapterBottomSheet(Context context, List<ModelBottomSheetStandard> objects) {
        // getView inflates adapter_bottom_sheet itself, so no resource id is given here.
        super(context, 0, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row already carries its ViewHolder in the tag, so findViewById runs only once
        // per inflated row.
        if (convertView == null) {
            // Passing parent with attachToRoot false gives the row the list's layout params
            // without adding it; the list adds the returned view itself.
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.adapter_bottom_sheet, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ModelBottomSheetStandard item = getItem(position);
        // A drawable of 0 means a text-only row.
        if (item.drawableResource == 0) {
            holder.mImage.setVisibility(View.GONE);
        } else {
            // Visibility is set on every bind because a recycled row may come from a text-only
            // item that hid the image.
            holder.mImage.setVisibility(View.VISIBLE);
            holder.mImage.setImageResource(item.drawableResource);
        }
        holder.mText.setText(item.textResource);
        return convertView;
    }

    static class ViewHolder {
        ImageView mImage;
        TextView mText;

        public ViewHolder(View view) {
            mImage = (ImageView) view.findViewById(R.id.adapter_bottom_sheet_image);
            mText = (TextView) view.findViewById(R.id.adapter_bottom_sheet_text);
        }
    }
}
