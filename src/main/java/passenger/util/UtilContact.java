/*
 * Places a direct phone call to a number. An empty number or a null context does nothing, and any
 * exception while starting the call is printed and shown as a short error toast.
 */
package passenger.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import passenger.R;

public class UtilContact {
    public static void callPhoneNumber(Context context, String phone) {
        if (!TextUtils.isEmpty(phone) && context != null) {
            try {
                Intent callIntent = new Intent(Intent.ACTION_CALL);
                // NEW_TASK lets a non-activity context, such as the application context, start the
                // call screen.
                callIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                callIntent.setData(Uri.parse("tel:" + phone));
                context.startActivity(callIntent);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(context.getApplicationContext(), R.string.error_calling, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
