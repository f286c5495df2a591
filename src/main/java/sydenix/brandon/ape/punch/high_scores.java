/*
 * Shows the online high score list for one game mode and time span. onCreate finds the views,
 * starts looping music when the stored sound setting is on, and loads the daily classic list. Menu
 * picks call load_scores with other interval and game codes. load_scores clears the list, adds two
 * heading views and starts load_scores_task. That task fetches the text over HTTP in the
 * background and hands it back on the UI thread, where it is split into one coloured line per
 * entry. The MediaPlayer is used only when the sound preference is non-zero, the same condition
 * under which begin_epic created it.
 */
package sydenix.brandon.ape.punch;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class high_scores extends Activity {
	
	private TextView scores_header; 				//header text		
	private TextView outputter;						//will output messages
	
	private LinearLayout scores_layout; 			//holds the scrollview elements
	
	private MediaPlayer mp;							//used for playing music		
	
	/**
	 * Kept so a newer request can cancel the previous one before it delivers; null until the first
	 * load.
	 */
	private AsyncTask<String, Void, String> scores_loader;		//downloads the chosen list
	
	private class load_scores_task extends AsyncTask<String, Void, String> {
		
		@Override
		protected String doInBackground(String... url) {					//runs off the UI thread
			try {
				// DownloadText rethrows connection and read errors. A non-OK response gives it a
				// null stream, which makes building the reader throw. Each of these cases ends
				// here as a null result.
				return DownloadText(url[0]);
			} catch (Exception e) {
				return null;											//no scores, the notice shows instead
			}
		}
		
		@Override
		protected void onPostExecute(String text) {
			try {
				// A null text throws here and falls through to the notice below. Example: "Ape
				// Punch<br />bob:42%red<br />" loses its heading and becomes "bob:42%red&". That
				// splits into the single entry "bob:42%red", because split drops trailing empty
				// strings.
				String[] scores = text.replace("Ape Punch<br />","").replace("<br />","&").split("&");
				write_out_scores(scores);									//send scores to be acted upon
			}
			catch(Exception e) {
				
				outputter = new TextView(high_scores.this); //if score download fails, send notice to user to try again
				outputter.setText("Scores server busy, try again!");
				outputter.setGravity(Gravity.CENTER_HORIZONTAL);
				outputter.setTextSize(45);
				outputter.setTextColor(Color.WHITE);;
				// The notice is appended under the two headings that load_scores already added.
				scores_layout.addView(outputter);
				
			}
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setVolumeControlStream(AudioManager.STREAM_MUSIC);		//set volume control to music
		
		setContentView(R.layout.high_scores); 					//inflate layout
		
		// The views must be found before setup_fonts styles the header and before load_scores adds
		// views to the scroller.
		setup_references();										//prepare for interactions
		setup_fonts();
		begin_epic();
		
		load_scores(1,"1"); 									//load today's scores by default
	}

	private void setup_references() {
		
		//setup linear layout
		scores_layout = findViewById(R.id.scores_scroller);
		
		//set up title bar
		scores_header = findViewById(R.id.scores_header); 	
		
	}

	private void setup_fonts() {
	
		scores_header.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/riot.ttf")); 
		scores_header.setTextColor(Color.RED); 
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {  //setup menu
		getMenuInflater().inflate(R.menu.scores_menu, menu);
		return true;
	}
	
	

	/**
	 * Reads the whole response as text, in chunks of up to 2000 characters, appending each chunk
	 * until read reports no more. Connection and read errors are printed and then rethrown to the
	 * caller.
	 */
	private String DownloadText(String URL) throws IOException {
		int BUFFER_SIZE=2000;
		InputStream in;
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
		try {
			// read returns -1 at the end of the stream, which ends the loop; only the first
			// charRead characters of the buffer hold data.
			while ((charRead = isr.read(inputBuffer))>0) {
				//---convert the chars to a String---
				String readString = String.copyValueOf(inputBuffer, 0, charRead);
				str += readString;
				inputBuffer = new char[BUFFER_SIZE];
			}
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		}
		return str;
	}
	
	
	
	/**
	 * Returns the response stream only for an HTTP 200 answer; any other code leaves it null. A
	 * URL whose connection is not HTTP is rejected. Any failure while connecting or reading the
	 * code is replaced by a single IOException with a fixed message.
	 */
	private InputStream OpenHttpConnection(String urlString) throws IOException {
		InputStream in=null;
		int response=-1;
		
		URL url = new URL(urlString);
		URLConnection conn = url.openConnection();
		
		if (!(conn instanceof HttpURLConnection)) {
			throw new IOException("Not an HTTP connection");
		} try {
			HttpURLConnection httpConn = (HttpURLConnection) conn;
			httpConn.setAllowUserInteraction(false);
			httpConn.setInstanceFollowRedirects(true);
			httpConn.setRequestMethod("GET");
			httpConn.connect();
			response=httpConn.getResponseCode();
			if (response==HttpURLConnection.HTTP_OK) {
				in = httpConn.getInputStream();		
			
			}} catch(Exception e) {
				throw new IOException("Error connecting");
			}
		
		return in;
	}

	@Override
	protected void onPause() {
		super.onPause();
		
		SharedPreferences preferences = getSharedPreferences("prefs", MODE_PRIVATE);
		
		int sound_setting = preferences.getInt("sound", 1);          			//check sound state
		
		// mp exists only if begin_epic ran with sound on, so this same preference check guards
		// each use of it.
		if (sound_setting != 0) {
			if (mp.isPlaying()) {						//only need to pause when music is playing
				mp.pause();
			}
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		SharedPreferences preferences = getSharedPreferences("prefs", MODE_PRIVATE);
		
		int sound_setting = preferences.getInt("sound", 1);          			//check sound state
		
		if (sound_setting != 0) {
			// onResume also runs right after onCreate, when begin_epic has already started the
			// player.
			mp.start();
		}
	}
	
	public void onDestroy () {					//stop epic when exited
		
		super.onDestroy();
		
		SharedPreferences preferences = getSharedPreferences("prefs", MODE_PRIVATE);
		
		int sound_setting = preferences.getInt("sound", 1);          			//check sound state
		
		if (sound_setting != 0) {
			// After release the player cannot be used again.
			mp.release();
		}
	}
	
	private void begin_epic() {
		
		SharedPreferences preferences = getSharedPreferences("prefs", MODE_PRIVATE);
		
		int sound_setting = preferences.getInt("sound", 1);          			//check sound state
		
		if (sound_setting != 0) {
		
			mp = MediaPlayer.create(this, R.raw.epiclong);						//create epiclong mediaplayer
			mp.setLooping(true);												//loop the soundtrack
			mp.start();
		}
		 
	}
	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {		//handle actions
		boolean is_selected = false;
	    switch (item.getItemId()) {
	        
	    case R.id.scores_alltime:
	    	load_scores(3,"1");									//3 = entire time
	        is_selected = true;
	        break;
	        
	    case R.id.scores_weekly:
	    	load_scores(2,"1");									//2 = last week
	    	is_selected = true;
	       break;
	       
	    case R.id.scores_daily:
	    	load_scores(1,"1"); 								//1 = today
	    	is_selected = true;
	        break;
	        
	        
	    //marathon mode
	    case R.id.marathon_alltime:
	    	load_scores(3,"4");									//3 = entire time
	        is_selected = true;
	        break;
	        
	    case R.id.marathon_weekly:
	    	load_scores(2,"4");									//2 = last week
	    	is_selected = true;
	       break;
	       
	    case R.id.marathon_daily:
	    	load_scores(1,"4"); 								//1 = today
	    	is_selected = true;
	        break;
	
	    default:
	    	is_selected = false;
	    }
	    
	    return is_selected;
	    
	}

	/**
	 * The interval picks both the heading text and the query's interval value. An unmatched
	 * interval keeps "All Time Best" but is still sent as given. Views are cleared first so the
	 * new headings sit at the top, and the download then appends its entries below them.
	 */
	private void load_scores(int Interval, String game_mode) {
		
		scores_layout.removeAllViews();								//clear existing textviews	
		
		String mode_name = "Classic Mode";
		String score_name = "All Time Best";
		
		if (game_mode == "4") {
			mode_name = "Marathon Mode";
		}
		
		switch (Interval) {
		case 1:
			score_name = "Today's Best";
			break;
		case 2:
			score_name = "Weekly Best";
			break;
		case 3:
			score_name = "All Time Best";
			break;
		
		default:
		}
		
		if (scores_loader != null) {
			scores_loader.cancel(false);								//an older list must not land under these headers
		}
		
		outputter = new TextView(this);									//create new text output
		outputter.setText(mode_name);
		outputter.setGravity(Gravity.CENTER_HORIZONTAL);
		outputter.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/riot.ttf")); 		//use different font
		outputter.setTextSize(20);
		outputter.setTextColor(Color.BLUE);;
		scores_layout.addView(outputter);
		
		outputter = new TextView(this);									//create new text output
		outputter.setText(score_name);
		outputter.setGravity(Gravity.CENTER_HORIZONTAL);
		outputter.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/riot.ttf")); 		//use different font
		outputter.setTextSize(40);
		outputter.setTextColor(Color.BLUE);;
		scores_layout.addView(outputter);
		
		scores_loader = new load_scores_task();
		// Asks the server for up to 50 entries for the chosen game code and interval.
		scores_loader.execute("http://www.scores.example/common_app_resources/high_scores.php?game="+game_mode+"&interval="+Integer.toString(Interval)+"&count=50");
		
	}

	/**
	 * Each entry has the form "name:score%colour". For example, "bob:42%red" shows "bob: 42" in
	 * red. An entry with no % fails at scorez[1] before its view is added, so it is skipped while
	 * the rest still show.
	 */
	private void write_out_scores(String[] score_list) {
		
		for (String s : score_list) { //grab each score
			try {
				
				String[] scorez = s.split("%");
				
				outputter = new TextView(this);
				outputter.setText(scorez[0].replace(":",": ")); //"name:score"
				outputter.setGravity(Gravity.CENTER_HORIZONTAL);
				outputter.setTextSize(25);
				outputter.setTextColor(color_selector(scorez[1].trim()));
				scores_layout.addView(outputter);
				
			}
			catch (Exception e) {
				// malformed score entry, try next one
			}
		}
		
	}
	
	/**
	 * Matches by substring, and later tests override earlier ones, so "bluegreen" gives green.
	 * Purple maps to magenta, and names matching none of these stay white.
	 */
	private int color_selector(String color_name) {
		
		int color = Color.WHITE;
		
		if (color_name.contains("blue")) {color = Color.BLUE;}
		if (color_name.contains("purple")) {color = Color.MAGENTA;}
		if (color_name.contains("yellow")) {color = Color.YELLOW;}
		if (color_name.contains("red")) {color = Color.RED;}
		if (color_name.contains("green")) {color = Color.GREEN;}
		
		return color;
		
	}

	
}
