package sydenix.brandon.ape.punch;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

////////////////////////
//  Introduction
/////////////////
//
//    This is the first screen the User comes to.  It
// provides them with the main menu for the app, and also houses the high score
// checking AsyncTasks.  The rest of the application is started from this menu.

public class ape_punch extends Activity {

	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        Eula.showEula(this);        // Check for EULA Acceptance
        
        // While this activity is in front, the volume keys adjust music volume rather than ringer
        // volume.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);      //music adjustments
        
        // Basic Layout Construction
        main_layout = new LinearLayout(this);
        main_layout.setOrientation(LinearLayout.VERTICAL);
        scroller = new ScrollView(this);
        scroller.addView(main_layout);
        
        // Display Main Menu
        setContentView(R.layout.main);
        
        // The order matters. setContentView must come first so findViewById finds the views, and
        // setup_references must run before fonts and handlers use those fields.
        setup_references();
        setup_fonts();
        setup_handlers();
        
        initiate_internet_content();        // Kick off AsyncTasks
        
        // mp stays null when sound is off.
        begin_epic();       // play the epic
    }
	
	/**
	 * An AsyncTask can be executed only once, so each call builds new task instances. onResume
	 * also calls this, so the loaders run again on every resume.
	 */
	private void initiate_internet_content() {      // Kick off AsyncTasks
        news_loader = new load_news_feed();
        news_loader.execute();
        score_loader = new load_todays_best();
        score_loader.execute();
        count_loader = new load_play_count();
        count_loader.execute();
	}
	

	//////////////////////////////////
	// Main Menu Dialog Building
	//////////////
	//
	// Meant to handle the Dialogs that are generated when a user selects any of the
	// official Menu options
	

	////////////////////////////////////////////////////////
	// Main Menu Objects and Variables
	////////////////////////////
	//
	//  All attributes and variables that refer to the main menu are declared here, so
	// that they may be resued by several methods.  It could also be looked at as the
	// main memory for the activity.
	
	private ScrollView scroller;
	private LinearLayout main_layout;
	
	private TextView outputter;
	
	private Dialog choose_box;
	
	private TextView main_title;
	private TextView news_scroller;
	private TextView play_counter;
	private TextView menu_play;
	private TextView menu_scores;
	private TextView menu_quit;
	private EditText inputter;
	private MediaPlayer mp;
	
	
	/**
	 * This shows text only, with no controls. The dialog is closed by the back key.
	 */
	private void set_color() {      // Allow users to set name color
		// Stub
		choose_box = new Dialog(this);
		choose_box.setTitle("Color Setup");
		choose_box.show();
		LinearLayout dialog_layout = new LinearLayout(this);
		choose_box.setContentView(dialog_layout);
		dialog_layout.setOrientation(LinearLayout.VERTICAL);
		
		outputter = new TextView(this);
		outputter.setText("You can select what color you want your name to show up in on the High Scores list.");
		outputter.setTextSize(18);
		outputter.setPadding(5,5,5,5);
		dialog_layout.addView(outputter);
		
		// An empty TextView used as a spacer.
		outputter = new TextView(this);
		dialog_layout.addView(outputter);
		
		outputter = new TextView(this);
		outputter.setText("To set your name color, upgrade to Gold Edition today!");
		outputter.setTextSize(18);
		outputter.setPadding(5,5,5,5);
		dialog_layout.addView(outputter);
	}
	
	private void set_username() {       // Allow User to set username
		choose_box = new Dialog(this);
		choose_box.setTitle("User Name Setup");
		choose_box.show();
		LinearLayout dialog_layout = new LinearLayout(this);
		choose_box.setContentView(dialog_layout);
		dialog_layout.setOrientation(LinearLayout.VERTICAL);
		
		outputter = new TextView(this);
		outputter.setText("Your APE Punch username is how you will appear on the APE Punch global high scores list.  Please enter your username below.");
		outputter.setTextSize(18);
		outputter.setPadding(5,5,5,5);
		dialog_layout.addView(outputter);
		
		outputter = new TextView(this);
		dialog_layout.addView(outputter);
		
		outputter = new TextView(this);
		outputter.setText("Enter Name Here:");
		outputter.setPadding(5,5,5,5);
		dialog_layout.addView(outputter);
		inputter = new EditText(this);
		inputter.setPadding(5,5,5,5);
		dialog_layout.addView(inputter);
		
		SharedPreferences app_preferences = getSharedPreferences("prefs",
				MODE_PRIVATE);
		// Pre-fills the field with the saved name, or "ape_player" when none is stored.
		inputter.setText(app_preferences.getString("name", "ape_player"));
		
		outputter = new TextView(this);
		outputter.setText("Note: 15 character limit, letters and numbers only.");
		outputter.setPadding(5,5,5,5);
		dialog_layout.addView(outputter);
		
		outputter = new TextView(this);
		dialog_layout.addView(outputter);
		
		Button clicker = new Button(this);
		clicker.setText("Save");
		clicker.setOnClickListener(save_new_player);
		dialog_layout.addView(clicker);
	}
	
	private OnClickListener save_new_player = new OnClickListener() {       //save a new username
	    public void onClick(View v) {
	    	// Save first, because commit_settings reads inputter, which belongs to this dialog.
	    	commit_settings();
	    	choose_box.dismiss();
	    }
	};
	
	private void commit_settings() {    // validate and save user data
		// validate input && replace invalid character combinations
		// Attempt to save the input as "name"
		// Update variable "name"
		String player_name = inputter.getText().toString()
		.replace(" ", "_")
		.replace("&", "_")
		.replace("%", "_")
		.replace(".", "_")
		.replace("?", "_")
		.replace(",", "_")
		.replace("\u221a\u220f", "_")
		.replace("*", "_")
		.replace("/", "_")
		.replace("\\", "_")
		.replace("@", "_")
		.replace("#", "_")
		.replace("$", "_")
		.replace("\"", "_")
		.replace("'", "_")
		.replace("!", "_");
		// The 15-character cap is counted after replacement. Example: "Big Ape!" becomes
		// "Big_Ape_". Characters not listed above pass through unchanged, and an empty entry is
		// saved as "".
		if (player_name.length() > 15) {
			player_name = player_name.substring(0, 15);
		}
		
		// Commit the update if apropriate
		SharedPreferences app_preferences = getSharedPreferences("prefs",
				MODE_PRIVATE);
		SharedPreferences.Editor editor = app_preferences.edit();
		
		editor.putString("name", player_name);
		// commit writes synchronously, so the name is stored before the dialog closes.
		editor.commit();
		
		// Finish the method
		return;
	}

	private void setup_references() {      // get layout References
		main_title = findViewById(R.id.main_menu_header);
        news_scroller = findViewById(R.id.main_marquee);
        play_counter = findViewById(R.id.question_count);
        menu_play = findViewById(R.id.main_menu_play);
        menu_scores = findViewById(R.id.main_menu_submit);
        menu_quit = findViewById(R.id.main_menu_quit);
	}

	private void setup_fonts() {        // set main menu header font
		main_title.setTypeface(Typeface.createFromAsset(getAssets(),"fonts/riot.ttf"));
		menu_play.setTypeface(Typeface.createFromAsset(getAssets(),"fonts/riot.ttf"));
		menu_play.setTextColor(Color.WHITE);
		menu_scores.setTypeface(Typeface.createFromAsset(getAssets(),"fonts/riot.ttf"));
		menu_scores.setTextColor(Color.WHITE);
		menu_quit.setTypeface(Typeface.createFromAsset(getAssets(),"fonts/riot.ttf"));
		menu_quit.setTextColor(Color.WHITE);
		main_title.setTextColor(Color.RED);
	}
	
	private void setup_handlers() {     // set all the button listeners
		menu_scores.setOnClickListener(see_scores);
		menu_quit.setOnClickListener(end_this);
		menu_play.setOnClickListener(ape_click);
	}
	
	//////////////////////////////////////////////////////////
	// Button OnClickListeners
	///////////////////////
	//
	// so hot right now... i mean so many clickity clacking happening all the time.
	
	private OnClickListener ape_click = new OnClickListener() {     //Let's rock
	    public void onClick(View v) {
	    	Intent myIntent = new Intent(ape_punch.this,
					select_mode.class);
			ape_punch.this.startActivity(myIntent);
	    }
	};
	
	private OnClickListener end_this = new OnClickListener() {
	    public void onClick(View v) {
	    	finish();
	    }
	};
	
	private OnClickListener see_scores = new OnClickListener() {
	    public void onClick(View v) {
	    	Intent myIntent = new Intent(ape_punch.this,
					high_scores.class);
	        ape_punch.this.startActivity(myIntent);
	    }
	};
	

	/////////////////////////////////////////////////////////////////////////
	//  Music / Settings Handling
	//////////////////////////
	//
	//   Used to toggle the music setting if that menu option is selected.
	// Since we are here, you should setup some methods to handle the music
	// portion of the app, like starting and stopping the app.  Those methods also
	// live up here as appropriate.
	
	private void toggle_sound_setting() {       // As it says on the box
		SharedPreferences app_preferences = getSharedPreferences("prefs",
				MODE_PRIVATE);
		// A missing "sound" key counts as on.
		int sound_value = app_preferences.getInt("sound", 1); // 1 is on
		if (sound_value == 1) {
			SharedPreferences.Editor editor = app_preferences.edit();
			editor.putInt("sound", 0);
			editor.commit();
			// Once "sound" is 0, onPause, onResume and onDestroy skip the player, so they never
			// touch the released mp.
			try{mp.release();} catch (Exception e){}        //just in case
		} else {
			SharedPreferences.Editor editor = app_preferences.edit();
			editor.putInt("sound", 1);
			editor.commit();
			// Turning sound back on builds a fresh player, because the old one was released.
			begin_epic();
			
		}
	}
	
	// Pause and resume music when app pauses and resumes
	@Override 
	protected void onPause() {
	    super.onPause();
	    SharedPreferences app_preferences = getSharedPreferences("prefs",
				MODE_PRIVATE);
		int sound_value = app_preferences.getInt("sound", 1); // 1 is on
		if (sound_value != 0) {
			// This relies on mp being non-null whenever "sound" is nonzero. begin_epic and
			// toggle_sound_setting keep that true.
			if (mp.isPlaying()) {
				mp.pause();
			}
		}
	}
	
	@Override 
	protected void onResume() {
	    super.onResume();
	    SharedPreferences app_preferences = getSharedPreferences("prefs",
				MODE_PRIVATE);
		int sound_value = app_preferences.getInt("sound", 1); // 1 is on
		if (sound_value != 0) {
			// start after pause continues from the paused position.
			try{mp.start();} catch(Exception e){}
			// Reloading the texts depends on the sound setting. With sound off, the menu keeps
			// whatever text the last load left.
			initiate_internet_content();
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		SharedPreferences app_preferences = getSharedPreferences("prefs",
				MODE_PRIVATE);
		int sound_value = app_preferences.getInt("sound", 1); // 1 is on
		if (sound_value != 0) {
			// Release only when sound is on, matching the case where begin_epic created mp.
			mp.release();
		}
	}
	
	private void begin_epic() {     // just play the epic already
		SharedPreferences app_preferences = getSharedPreferences("prefs",
				MODE_PRIVATE);
		int sound_value = app_preferences.getInt("sound", 1); // 1 is on
		if (sound_value != 0) {
			// MediaPlayer.create returns an already prepared player, so start can follow at once.
			mp = MediaPlayer.create(this, R.raw.epiclong);
			mp.setLooping(true);
			mp.start();
		}
	}
	
	


	/////////////////////////////////////////////////
	// AsyncTask Content Loaders
	//////////////////////////
	//
	//     The first code block defines several independent AsyncTask classes that 
	// are responsible for retreiving different pieces of data from the Internet for
	// display in the main menu.  Each class executes and post executes using different
	// widgets on the screen.  Try to design to the pattern as you extend this app.
	// The second code block defines helper methods that are necessary for all AsyncTasks.
	//
	//    The AsyncTasks were also designed to handle fringe scenarios like the service
	// being offline or the method failing.  When this happens, it provides a default
	// message to the main menu, so the user still sees some content.
	
	private AsyncTask<String, Void, String> news_loader;
	
	private class load_news_feed extends AsyncTask<String, Void, String> {
		// This task grabs the global news feed and adds it to the marquee view
		
		private String newsfeed;
		    
		// can use UI thread here
		
		@Override
	    protected void onPreExecute() {
	       ((TextView) findViewById(R.id.main_marquee)).setText("Loading Newsfeed...");
	       
	    }
	    
	    @Override
		protected String doInBackground(final String... params) {
	    	
	    	try{
	    		newsfeed = DownloadText("http://www.apps-host.example/android/globalnews.txt");
	    	} catch (Exception e) {
	    		newsfeed = "Welcome to APE Punch!  Aim for the top and try to get a high score!";
	    	}
	    	
	    	// The return value goes unused: the text is kept in the field newsfeed, and
	    	// onPostExecute reads that field on the UI thread once this method has finished.
	    	return null;
	    }
	    
	    // can use UI thread here
	    @Override
	    protected void onPostExecute(final String blank) {
    		TextView news_scroller = findViewById(R.id.main_marquee);
	        news_scroller.setText(newsfeed);
	        // A TextView scrolls its marquee only while it is selected.
	        news_scroller.setSelected(true);
	    }
	}
	
	private AsyncTask<String, Void, String> count_loader;
	
	private class load_play_count extends AsyncTask<String, Void, String> {
		// For grabbing the up-to-date play count
		
		private String playcount;
		
		// can use UI thread here
		
		@Override
	    protected void onPreExecute() {
	       ((TextView) findViewById(R.id.question_count)).setText("Fetching Play Count...");
	    }
	    
	    @Override
		protected String doInBackground(final String... params) {
	    	
	    	try {
	    		playcount = DownloadText("http://www.apps-host.example/common_app_resources/play_count.php?game=1.php");
	    		// Example: a body of "Ape Punch 42" becomes " 42", then " 42 Games Played". An
	    		// empty download shows " Games Played".
	    		playcount = playcount.trim().replace("Ape Punch", "");
	    		playcount = playcount + " Games Played";
	    	} catch (Exception e) {
	    		playcount = "Have you tried Scroll of Destiny?";
	    	}
	    	
	    	return null;
	    }
	    
	    @Override
	    protected void onPostExecute(final String blank) {
	    	TextView play_counter = findViewById(R.id.question_count);
	    	play_counter.setText(playcount);
	    }
	}
	
	private AsyncTask<String, Void, String> score_loader;
	
	private class load_todays_best extends AsyncTask<String, Void, String> {    // get today's top score
		
		private String topscore;
		
		// can use UI thread here
		
		@Override
	    protected void onPreExecute() {
	       ((TextView) findViewById(R.id.todays_best)).setText("Fetching Top Score...");
	    }
	    
	    @Override
		protected String doInBackground(final String... params) {
	    	
	    	try {
	    		String result = DownloadText("http://www.apps-host.example/common_app_resources/high_scores.php?game=1&interval=1&count=1");
		    	result = result.replace("Ape Punch<br />", "");
		    	result = result.replace("<br />", "");
		    	result = result.replace(":", ": ");
		    	// "".split("%") still gives one empty element, so score_line[0] always exists.
		    	// Example: "Ape Punch<br />bob:900%..." becomes "bob: 900".
		    	String[] score_line = result.split("%");
		    	topscore = score_line[0];
		    	topscore = topscore.trim();
		    	
		    	topscore = "Today's Top Score: " + topscore;
	    	} catch (Exception e) {
	    		topscore = "You wish you had the top score...";
	    	}
	    	
	    	return null;
	    }
	    
	    // can use UI thread here
	    @Override
	    protected void onPostExecute(final String blank) {
    		TextView top_score = findViewById(R.id.todays_best);
    		top_score.setText(topscore);
	    }
	}
	
	private String DownloadText(String URL) throws IOException     // download text from hosted web page
	{
		int BUFFER_SIZE=2000;
		InputStream in = null;
		try {
			in = OpenHttpConnection(URL);
		} catch (IOException e1) {
			e1.printStackTrace();
			throw e1;
		}
		InputStreamReader isr = new InputStreamReader(in);
		int charRead;
		String str = "";
		char[] inputBuffer = new char[BUFFER_SIZE];         
		try 
		{
			// read returns -1 at end of stream. Bytes are decoded with the platform default
			// charset.
			while ((charRead = isr.read(inputBuffer))>0)
			{                    
				//---convert the chars to a String---
				String readString = String.copyValueOf(inputBuffer, 0, charRead);                  
				str += readString;
				inputBuffer = new char[BUFFER_SIZE];
			}
			in.close();
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
			throw e;
		}
		return str;        
	}

	private InputStream OpenHttpConnection(String urlString) 
	throws IOException
	{
		InputStream in = null;
		int response = -1;
		URL url = new URL(urlString); 
		URLConnection conn = url.openConnection();

		// url.openConnection gives a non-HTTP connection for other schemes, and those are refused
		// here.
		if (!(conn instanceof HttpURLConnection)) 
			throw new IOException("Not an HTTP connection");         
		try{
			HttpURLConnection httpConn = (HttpURLConnection) conn;
			httpConn.setAllowUserInteraction(false);
			httpConn.setInstanceFollowRedirects(true);
			httpConn.setRequestMethod("GET");
			httpConn.connect(); 
			response = httpConn.getResponseCode();                 
			// Only a 200 response yields a stream. Any other code returns null, and the caller
			// must cope with that.
			if (response == HttpURLConnection.HTTP_OK) {
				in = httpConn.getInputStream();                                 
			}                     
		}
		catch (Exception ex)
		{
			// Any failure while connecting is rethrown as IOException, which DownloadText passes
			// on to the loader, so that it shows its fallback text.
			throw new IOException("Error connecting");            
		}
		return in;     
	}	
	
	
	//////////////////////////////////////////////////////////
	// Options Menu Buttons
	/////////////////////
	//
	// Since all of our options for this activity are main menu related, we should
	// just have them here.  The actual construction of them lives above.
	
	
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {     // Construct menu options
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.main_menu, menu);
        // Returning true makes the menu show.
        return true;
    }
	
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {   
    	// Returns false for unknown items so the framework can handle them.
    	boolean handled = false;
        switch (item.getItemId()) {
            case R.id.menu_username:
                handled = true;
                set_username();
                break;
                
                
            case R.id.menu_user_color:
                handled = true;
                set_color();
                break;
                
            case R.id.menu_music:
                handled = true;
              toggle_sound_setting();
              break;

            case R.id.menu_more_apps:
                handled = true;
                Intent goToMarket1 = new Intent(Intent.ACTION_VIEW) 
            		.setData(Uri.parse("market://search?q=sample developer"));
            	startActivity(goToMarket1);
                break;
                
            case R.id.menu_upgrade:
                handled = true;
                Intent goToMarket = new Intent(Intent.ACTION_VIEW) 
                	.setData(Uri.parse("market://details?id=example.developer.ape.punch.gold"));
                startActivity(goToMarket);
                break;
        }

        return handled;
    }
}
