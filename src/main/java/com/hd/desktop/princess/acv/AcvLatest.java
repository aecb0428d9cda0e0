/*
 * Shows one of the main server's wallpaper lists, chosen by type. onCreate makes a ListView the
 * screen, sends taps to AcvImage, and starts ListTask. In the background the task fetches
 * type/list.json, then downloads each wall's thumbnail one after another, adding the decoded
 * bitmap to mThumbs at the same index as the wall in mWalls. Only when every thumbnail has been
 * tried does onPostExecute set the adapter, or show a toast on failure. Subclasses change type in
 * instance initializers, which run before onCreate, so the task reads the subclass's value.
 */
package com.hd.desktop.princess.acv;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.hd.desktop.princess.MySharedPreferences;
import com.hd.desktop.princess.Wall;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The "new" tab: the walls of its type's list on the main server, each with its thumbnail and
 * name; a tap opens the wall in AcvImage. AcvHot and AcvStar only set another type.
 */
public class AcvLatest extends AcvBase {
	/**
	 * Folder on the main server that holds this screen's list.json.
	 */
	String type = "new";
	ListView mList;
	List<Wall> mWalls = new ArrayList<Wall>();
	/**
	 * Parallel to mWalls. A thumbnail that fails keeps a null entry here, so both lists keep the
	 * same indexes.
	 */
	List<Bitmap> mThumbs = new ArrayList<Bitmap>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mList = new ListView(this);
		setContentView(mList);
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(AcvLatest.this, AcvImage.class);
				// The relative path exactly as given in the list, for example "castle.jpg".
				intent.putExtra("bigURL", mWalls.get(position).big);
				startActivity(intent);
			}
		});
		new ListTask().execute();
	}

	class ListTask extends AsyncTask<Void, Void, Boolean> {
		@Override
		protected Boolean doInBackground(Void... params) {
			String mainServer = new MySharedPreferences(AcvLatest.this).getMainServer();
			// For example, type "hot" requests hot/list.json relative to the server URL.
			byte[] data = fetchData(AcvLatest.this, mainServer, "list.json", type);
			try {
				JSONArray walls = new JSONArray(new String(data, "UTF-8"));
				for (int i = 0; i < walls.length(); i++) {
					JSONObject item = walls.getJSONObject(i);
					Wall wall = new Wall();
					wall.name = item.getString("name");
					wall.thumb = item.getString("thumb");
					wall.big = item.getString("big");
					// The thumbnail path is resolved against the server root, without the type
					// folder.
					byte[] thumb = fetchData(AcvLatest.this, mainServer, wall.thumb, null);
					// A failed thumbnail does not fail the list. decodeByteArray can also give
					// null for bytes that are not an image.
					mThumbs.add(thumb == null ? null : BitmapFactory.decodeByteArray(thumb, 0, thumb.length));
					mWalls.add(wall);
				}
				return true;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (!result) {
				Toast.makeText(AcvLatest.this, "Download failed,try again.", Toast.LENGTH_LONG).show();
				return;
			}
			mList.setAdapter(new ArrayAdapter<Wall>(AcvLatest.this, android.R.layout.simple_list_item_1, mWalls) {
				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
					TextView view = (TextView) super.getView(position, convertView, parent);
					Bitmap thumb = mThumbs.get(position);
					view.setText(getItem(position).name);
					// The thumbnail goes to the left of the name. A null clears any drawable left
					// on a reused row view.
					view.setCompoundDrawablesWithIntrinsicBounds(
							thumb == null ? null : new BitmapDrawable(getResources(), thumb), null, null, null);
					return view;
				}
			});
		}
	}
}
