/*
 * Main menu with one list entry that starts an offline chess game, plus sign-in, sign-out and
 * achievements buttons backed by the shared manager from GlobalApp. onCreate starts the manager
 * with this activity and installs a process-wide uncaught exception handler that reports an error
 * through the manager. refresh switches the buttons to the signed-in layout and signOut switches
 * them back. onResume registers this activity as the manager's refreshable and onDestroy clears
 * it.
 */
package com.misaza.babsonchess;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.google.android.gms.common.SignInButton;
import com.google.android.gms.games.b_2;

import java.util.ArrayList;
import java.util.List;

public class Activity_Main_Menu extends android.support.v7.app.c implements Refreshable {    

	List<String> menuItems;
	/** The default handler in place before the menu's own, which ends the app. */
	static Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();

	private void signIn() {	    	
		GlobalApp.getSharedManager().retrySignIn();	    	
	}


	private void signOut() {	     

		// Runs with the manager's api client before the manager's own disconnect.
		b_2.b(GlobalApp.getSharedManager().getClient());  	
		GlobalApp.getSharedManager().disconnect();	    	    

		Toast.makeText(this, "Signed out succesfully.", Toast.LENGTH_SHORT).show();

		findViewById(R.id.sign_in_button).setVisibility(View.VISIBLE);
		findViewById(R.id.sign_out_button).setVisibility(View.GONE);
		findViewById(R.id.show_achievements_button).setVisibility(View.GONE);    		 
	}

	/**
	 * The game type travels under the extra key "Type".
	 */
	void startGame(GameType type) {
		Intent i = new Intent(Activity_Main_Menu.this, Activity_ShowGame.class);

		Bundle b = new Bundle();
		b.putSerializable("Type", type);
		i.putExtras(b);

		startActivity(i);
	}

	@Override
	public void refresh(){
		// Signed-in layout: sign-in is hidden and sign-out and achievements are shown, the reverse
		// of what signOut sets.
		findViewById(R.id.sign_in_button).setVisibility(View.GONE);
		findViewById(R.id.sign_out_button).setVisibility(View.VISIBLE);
		findViewById(R.id.show_achievements_button).setVisibility(View.VISIBLE); 
	}

	public void initMenuItems() {
		menuItems = new ArrayList();

		menuItems.add("Start Offline Game");	    	    	 	
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful result for the manager's sign-in request retries sign-in. The
		// achievements screen, started with request code 1, and any other result are ignored.
		if (requestCode == GlobalApp.getSharedManager().signInRequestCode) {
			if (resultCode == RESULT_OK)
				signIn();
		}    	      	
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_menu);
		GlobalApp.getSharedManager().start(this, this);

		//register custom exception handler	
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {

			// Replaces the default handler for every thread. The handler reports a fixed message
			// string, then hands the Throwable on to the default handler that was in place before.
			public void uncaughtException(Thread t, Throwable ex) {

				String errMessage = 
						GlobalApp.getContext().getResources().
						getString(R.string.SomebodySetUpUsTheBomb);

				GlobalApp.getSharedManager().reportError(errMessage);
				// The check covers a process that had no default handler when the class loaded.
				if (defaultHandler != null)
					defaultHandler.uncaughtException(t, ex);
			}
		});

		/* Process menu items */

		initMenuItems();	   

		ListView menuListView = findViewById(R.id.menu_listview);		

		ArrayAdapter a = new ArrayAdapter(this,R.layout.menu_item, menuItems);
		menuListView.setAdapter(a);    	

		menuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {	            

			public void onItemClick(AdapterView parent, View view, int position, long id) {

				// Matches by item text rather than position, so this label must equal the one
				// added in initMenuItems.
				if (menuItems.get(position).equals("Start Offline Game"))
					startGame(GameType.CHESS);	                
			}
		});   

		SignInButton signInBtn = findViewById(R.id.sign_in_button);
		signInBtn.a(SignInButton.SIZE_STANDARD, SignInButton.COLOR_AUTO);
		signInBtn.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {             

				signIn();             	           	        	
			}
		});		                  

		Button signOutBtn = findViewById(R.id.sign_out_button);
		signOutBtn.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {             

				signOut();             	           	        	
			}
		});

		Button showAchievementsBtn = findViewById(R.id.show_achievements_button);		
		showAchievementsBtn.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {             

				Intent i = b_2.f.a(GlobalApp.getSharedManager().getClient());				

				startActivityForResult(i,1);        		             	           	        	
			}
		});    	
	} // end of onCreate		


	@Override
	public void onPause(){
		super.onPause();
	}

	@Override
	public void onResume(){
		super.onResume();
		// Registers this activity as the one the manager refreshes; onDestroy undoes this only if
		// no other activity has taken the slot since.
		GlobalApp.getSharedManager().refreshable = this;		
	}

	@Override
	protected void onDestroy(){
		super.onDestroy();
		// The shared manager outlives this activity, so it must not refresh it once destroyed.
		if (GlobalApp.getSharedManager().refreshable == this)
			GlobalApp.getSharedManager().refreshable = null;
	}


}
