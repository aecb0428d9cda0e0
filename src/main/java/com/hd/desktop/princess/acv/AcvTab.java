/*
 * Hosts the browsing screens as tabs, each showing a separate activity chosen by its Intent. Tabs
 * are built in the order new, hot, star, categories, and each gets an image-only indicator
 * inflated from the same layout. The back key is consumed so it does not close the tab host.
 */
package com.hd.desktop.princess.acv;

import android.app.TabActivity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TabHost;

import com.hd.desktop.princess.R;

public class AcvTab extends TabActivity {
	int nowTab;
	int preTab; 
    int tabWidgetHeight=50;
    TabHost mTabHost; 
    private static final int TAB_COUNT=3;
    private static final int TAB_NEW = 0;
    private static final int TAB_HOT = 1;
    private static final int TAB_STAR = 2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        mTabHost = getTabHost();
        Intent intentNew = new Intent(this, AcvLatest.class);
        creatTab("new",intentNew);
        Intent intentHot = new Intent(this, AcvHot.class);
        creatTab("hot",intentHot);
        Intent intentStar = new Intent(this, AcvStar.class);
        creatTab("star",intentStar);
        Intent intentCategories = new Intent(this, AcvAppsList.class);
        creatTab("categories",intentCategories);
    }
    
    /**
     * The tag passed in serves both as the tab spec id and as the key creatTabView uses to pick
     * the icon.
     */
    void creatTab(String txt,Intent intent){
    	mTabHost.addTab(mTabHost.newTabSpec(txt).setIndicator(creatTabView(txt)).setContent(intent));
    }
    
    /**
     * Each known tag inflates tab_view_layout and sets a different drawable on its iv image. Any
     * other tag returns null, which then becomes the indicator view.
     */
    View creatTabView(String txt){
    	View tabview = null;
    	if (txt.equals("new")) {
    		tabview=LayoutInflater.from(this).inflate(R.layout.tab_view_layout, null);
    		((ImageView)tabview.findViewById(R.id.iv)).setImageResource(R.drawable.xml_tab_new);
    	}else if(txt.equals("hot")){
    		tabview=LayoutInflater.from(this).inflate(R.layout.tab_view_layout, null);
    		((ImageView)tabview.findViewById(R.id.iv)).setImageResource(R.drawable.xml_tab_hot);
    	}else if(txt.equals("star")){
    		tabview=LayoutInflater.from(this).inflate(R.layout.tab_view_layout, null);
    		((ImageView)tabview.findViewById(R.id.iv)).setImageResource(R.drawable.xml_tab_star);
    	}else if(txt.equals("categories")){
    		tabview=LayoutInflater.from(this).inflate(R.layout.tab_view_layout, null);
    		((ImageView)tabview.findViewById(R.id.iv)).setImageResource(R.drawable.xml_tab_apps);
    	}
    	return tabview;
    }
         
    /**
     * Fits three copies of the tab_latest drawable across the screen width and scales its height
     * to match. For example, a 160 x 60 drawable on a 720 px screen gives 60 * (720/480) = 90.
     */
    void getScreenInfo() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;
		Drawable d = getResources().getDrawable(R.drawable.tab_latest);
		tabWidgetHeight = Math.round((d.getIntrinsicHeight() * (screenWidth / (d.getIntrinsicWidth()*3f))));
	    System.out.println("heigth:"+tabWidgetHeight);
     }
    
	/**
	 * Back returns true without doing anything, so it is swallowed here; all other keys go to the
	 * default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result=true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			break;
		default:
			result=super.onKeyDown(keyCode, event);
			break;
		}
		return result;
	}
}
