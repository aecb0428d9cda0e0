/*
 * Downloads the apps list from the apps server and shows one row per app. onCreate makes a bare
 * ListView the whole screen, wires taps, then starts AppsTask. The task's background step reads
 * apps.json, turns each entry into an AppUnit, marks it installed by asking the package manager
 * for a launch intent, and passes the whole list to MyDatabase.syncAllApps. onPostExecute then
 * either shows a failure toast or sets an adapter over mApps. The list has no rows to tap until
 * that adapter is set.
 */
package com.hd.desktop.princess.acv;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.hd.desktop.princess.AppUnit;
import com.hd.desktop.princess.MyDatabase;
import com.hd.desktop.princess.MySharedPreferences;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The "categories" tab: the apps of the apps server, stored in the apps table, each marked
 * installed when it can be launched; a tap starts an installed app, else opens its store page.
 */
public class AcvAppsList extends AcvBase {
	ListView mList;
	/**
	 * Filled by the background task and then used as the adapter's backing list, so row position i
	 * is mApps.get(i).
	 */
	List<AppUnit> mApps = new ArrayList<AppUnit>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mList = new ListView(this);
		setContentView(mList);
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				AppUnit app = mApps.get(position);
				// installed was set when the list was fetched, from whether a launch intent
				// existed then.
				if (app.installed == 1) {
					startActivity(getPackageManager().getLaunchIntentForPackage(app.appPKGName));
				} else {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + app.appPKGName)));
				}
			}
		});
		new AppsTask().execute();
	}

	class AppsTask extends AsyncTask<Void, Void, Boolean> {
		@Override
		protected Boolean doInBackground(Void... params) {
			String appsServer = new MySharedPreferences(AcvAppsList.this).getAppsServer();
			// A null type requests apps.json directly under the server URL. On failure data is
			// null, the String constructor below throws, and the task returns false.
			byte[] data = fetchData(AcvAppsList.this, appsServer, "apps.json", null);
			try {
				JSONArray apps = new JSONArray(new String(data, "UTF-8"));
				for (int i = 0; i < apps.length(); i++) {
					JSONObject item = apps.getJSONObject(i);
					AppUnit app = new AppUnit();
					app.appName = item.getString("name");
					app.appIconURL = item.getString("iconUrl");
					app.appPKGName = item.getString("pkgName");
					// 1 when the package has a launcher entry on this device, 0 otherwise.
					app.installed = getPackageManager().getLaunchIntentForPackage(app.appPKGName) != null ? 1 : 0;
					mApps.add(app);
				}
				MyDatabase myDatabase = new MyDatabase(AcvAppsList.this);
				// Reached only when every entry parsed; the stored rows are replaced by exactly
				// this list.
				myDatabase.syncAllApps(mApps);
				myDatabase.close();
				return true;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (!result) {
				Toast.makeText(AcvAppsList.this, "Download failed,try again.", Toast.LENGTH_LONG).show();
				return;
			}
			mList.setAdapter(new ArrayAdapter<AppUnit>(AcvAppsList.this, android.R.layout.simple_list_item_1, mApps) {
				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
					TextView view = (TextView) super.getView(position, convertView, parent);
					AppUnit app = getItem(position);
					// For example, "Calculator (installed)" for an installed app, plain "Notes"
					// otherwise.
					view.setText(app.installed == 1 ? app.appName + " (installed)" : app.appName);
					return view;
				}
			});
		}
	}
}
