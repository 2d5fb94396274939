/*
 * Lists saved favorites from one of two tables, chosen by the "Lan" extra, and opens the matching
 * meaning screen when a row is tapped. onCreate reads IsTTS, and then setupList creates the
 * FavoritesDatabase, the cursor and the WordListAdapter and applies the font and text size from
 * the extras. The cursor and database opened in setupList are closed in onDestroy.
 */
package com.ixlavio.qallam.Activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import app.db.FavoritesDatabase;
import app.ui.WordListAdapter;
import common.base.app.util.ColorPicker;

import com.ixlavio.qallam.R;

@SuppressWarnings("deprecation")
public class FavoriteActivity extends Activity {

	/**
	 * Holds the favorites cursor that onDestroy closes.
	 */
	private WordListAdapter	adapter;

	private ListView	listView;
	private FavoritesDatabase	db;
	/**
	 * isTts turns on the sound option for rows; isArabicLang decides which meaning screen a row
	 * click opens.
	 */
	private boolean		isTts				= false,
			isArabicLang        = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.activity_favorite);
		View mylayoutHolder = findViewById(R.id.linearLayout);
		mylayoutHolder.setBackgroundColor(ColorPicker.getColor());
		Bundle extras = getIntent().getExtras();
		// getBoolean returns false when IsTTS is absent.
		isTts = extras.getBoolean("IsTTS");
		setupList();

	}

	/**
	 * Fills the list view with the favorites of the chosen language.
	 **/
	private void setupList() {

		listView = (ListView) findViewById(R.id.listView);

        db = new FavoritesDatabase(this);
		
		String lan=getIntent().getStringExtra("Lan");
		// Only "arku" selects the Arabic table; any other value falls back to "kuar".
		if (lan.equals("arku")){
            db.setTableName("arku");
			isArabicLang=true;
		}
		else{
            db.setTableName("kuar");
			isArabicLang=false;
		}

        Cursor c = db.listFavorites();

        adapter = new WordListAdapter(listView.getContext(), c,
				// layout file adapter is linked to.
				R.layout.ku_list_row,

				// column names in db that specifies what is displayed in each
				// row
				new String[] { "ku" },

				// corresponding list row tv's (here many: can specify several
				// ids)
				new int[] { R.id.Search_list_item_name,});

        adapter.setMenuView(null);
		adapter.setShowSound(isTts);
		listView.setAdapter(adapter);


        Bundle extras = getIntent().getExtras();
		String font = extras.getString("font");

		adapter.setFont(font);


		 boolean isTextSize = extras.getBoolean("IsTextSize");
			// The text size is overridden only when IsTextSize is true. getDimension returns
			// pixels for the current screen density, and the cast truncates the value to an int.
			if(isTextSize){
				Resources r = getResources();
				float px = r.getDimension(R.dimen.ListView_font_size);
					adapter.setTextSize((int)px);
							
					
			}
	
        adapter.attachScrollListener(listView);

        adapter.setUseSecondColumn(true);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// Rows are read by column position: 0 holds the id, 2 the word, 3 the meaning and 4
			// the display form. Column 6, the form without harakat, is passed only to the Arabic
			// screen, which gates on it.
			public void onItemClick(AdapterView<?> listView, View view,
					int position, long id) {
				// Get the cursor, positioned to the corresponding row in the
				// result set
				Cursor cursor = (Cursor) adapter.getItem(position);
				Intent intent;
				if (isArabicLang)	{
					intent = new Intent(FavoriteActivity.this, ArabicMeanActivity.class);
					intent.putExtra("WordWithOutHarakat", cursor.getString(6));
				}
				else
					intent = new Intent(FavoriteActivity.this, KurdishMeanActivity.class);

				intent.putExtra("Id", cursor.getInt(0));
				intent.putExtra("Word", cursor.getString(2));
				intent.putExtra("Mean", cursor.getString(3));

				if (cursor.getString(3) != null)
					intent.putExtra("dWord", cursor.getString(4));
				startActivity(intent);
			}
		});

	}

	/**
	 * Depends on setupList having run in onCreate, since adapter and db are assigned there.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		adapter.getCursor().close();
		db.close();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.favorite, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// The settings item is consumed without any action.
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
