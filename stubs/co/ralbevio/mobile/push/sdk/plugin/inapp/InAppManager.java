// Stand-in for the push SDK co.ralbevio.mobile.push.sdk: shows a stored in-app message matching a key (once; it is
// then removed) as a banner fragment in the given container; a tap runs the message's action and closes it.
package co.ralbevio.mobile.push.sdk.plugin.inapp;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import co.ralbevio.mobile.push.sdk.api.notification.MceNotificationActionRegistry;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class InAppManager {
    public static void show(Context context, InAppStorage.KeyName key, List<String> values, FragmentManager fragmentManager, int containerId) {
        JSONObject message = InAppStorage.find(context, key, values);
        if (message == null) return;
        InAppStorage.delete(context, message.optString("id"));
        Bundle args = new Bundle();
        args.putString("message", message.toString());
        InAppFragment fragment = new InAppFragment();
        fragment.setArguments(args);
        fragmentManager.beginTransaction().add(containerId, fragment).commitAllowingStateLoss();
    }

    public static class InAppFragment extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            JSONObject message;
            try {
                message = new JSONObject(getArguments().getString("message"));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            TextView view = new TextView(inflater.getContext());
            view.setText(message.optString("text"));
            view.setTextColor(Color.WHITE);
            view.setBackgroundColor(0xEE333333);
            view.setGravity(Gravity.CENTER);
            view.setPadding(48, 48, 48, 48);
            view.setOnClickListener(v -> {
                MceNotificationActionRegistry.perform(v.getContext(), message.optJSONObject("action"), "", message.optString("id"), "inApp", false);
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            });
            return view;
        }
    }
}
