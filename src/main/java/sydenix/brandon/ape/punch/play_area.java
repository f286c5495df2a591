package sydenix.brandon.ape.punch;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.admob.android.ads.AdView;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Random;

public class play_area extends Activity {
	
	private TextView score_outputter;				//displays score
	private TextView time_outputter; 				//shows time left
	private TextView outputter;						//will output messages
	
	private AdView earner;						    //used for advertising
	
	private LinearLayout main_layout;				//main layout, used during playtime
	private Button restart_game; 					//button for starting a new game
	
	private ImageView play_button; 					//the big button
	
	private int score; 								//player's score
	private int ape_count;							//presses since the last marathon time bonus
	private int button_status; 						//used for changing out the button image
	private int game_over_flag; 					//0 game in progress, 1 for game over
	private int time_left;							//how much time is left
	private int mode;								//game mode, 1 = marathon game, 0 = classic mode
	private int alpha_level; 						//alpha level for big button, only used for marathon mode
	
	private MyCount counter;						//game countdown timer
	
	private MediaPlayer mp;				//used for playing music
	
	private Dialog choose_box;							//dialog box, create once, modify as needed to prevent mem leak
	private EditText inputter;							//editable textbox for setting player name
	
	private View.OnClickListener ape_click = new View.OnClickListener() {	//listen for ape being clicked

		public void onClick(View v) {
			
			if (score == 0) {
				counter.start();							//start counter when first button is pushed
				begin_epic();
			}
			
			if (time_outputter.getText().toString().equals("TIMES UP!")) { 		//game over
				show_new_game_button();
			}
			else {
				score++; 								//increase score by one
				ape_count++; 							//update press count
			
				if (ape_count == 8) {	
					marathon_reset();					//only does anything in mode 1
				}
			
				score_outputter.setText("Score: " + Integer.toString(score));  //update score
			
				if (button_status == 0) {
					play_button.setImageResource(R.drawable.button2);
					button_status = 1; 
				}
				else {
					play_button.setImageResource(R.drawable.button1);
					button_status = 0; 
				}
			}
						
		}};
		
	private View.OnClickListener accept_restart = new View.OnClickListener() {	//listen for a new game being requested

			public void onClick(View v) {
				start_new_game();						//reset all starting values	
			}};
			
	private View.OnClickListener save_new_player = new View.OnClickListener() {	//listen for changing name

				public void onClick(View v) {
					commit_settings();
					choose_box.dismiss();
				}};
			
	public class MyCount extends CountDownTimer {						//game countdown timer		
		
		public MyCount(long millisInFuture, long countDownInterval) {     //constructor
			super(millisInFuture, countDownInterval);
		}
 
		@Override
		public void onFinish() {
			time_outputter.setText("TIMES UP!");
			show_new_game_button();
			
			new submit_score_task().execute((Object[]) null); //submit player's score, without locking game		
			
			SharedPreferences preferences = getSharedPreferences("prefs", MODE_PRIVATE);
			int sound_setting = preferences.getInt("sound", 1);          			//check sound state
			
			if (sound_setting != 0) {
				mp.release();
			}
		}
 
		@Override
		public void onTick(long millisUntilFinished) {
			time_outputter.setText("Time: " + millisUntilFinished / 1000);
			alpha_level -= 2;
			time_left = (int) millisUntilFinished;
			
			if (mode == 1) {
				play_button.setAlpha(alpha_level);
			}
			
		}	
	}
	
	private class submit_score_task extends AsyncTask {					//handles submitting the player's score

		@Override
		protected Object doInBackground(Object... params) {				//runs off the UI thread
			submit_score();
			return null;
		}
	
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setVolumeControlStream(AudioManager.STREAM_MUSIC);		//set volume control to music
		main_layout = new LinearLayout(this); 					//set up linear layout for inflation with views
		main_layout.setOrientation(LinearLayout.VERTICAL);
		setContentView(main_layout);
		
		SharedPreferences preferences = getSharedPreferences("prefs", MODE_PRIVATE);
		
		String player_name = preferences.getString("name", "ape_player");
		if ("ape_player".equals(player_name)) {							//ask the player to set their name if its default
			set_username();
		}
		
		score = 0; 														//set initial score to 0
		button_status = 0; 												//set button status
		ape_count = 0; 													//set ape count
		time_left = 1000; 												//set time left in this game (for marathon mode)
		
		Bundle extras = getIntent().getExtras(); 						//grab mode
		mode = extras.getInt("mode");

		if (mode == 1) {
			counter = new MyCount(time_left, 100); 							//marathon mode starts with one second, ticking every 100 milliseconds
		}
		else {
			counter = new MyCount(10000, 100); 								//set counter to 10 seconds for Classic Mode
		}
		
		main_screen();													//show main screen
	}

	private void main_screen() {										//set up main layout for play
	
		outputter = new TextView(this);
		outputter.setText("APE Punch!");
		outputter.setTextColor(Color.RED);
		outputter.setGravity(Gravity.CENTER_HORIZONTAL);	
		outputter.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/riot.ttf")); 
		outputter.setTextSize(35);
		
		main_layout.addView(outputter);
		
		outputter = new TextView(this);
		if (mode == 0) {
			outputter.setText("The objective Classic Mode is to hit the button as many times as you can before the time runs out.  Go APE and see how high of a score you can get!  Start hitting the button to begin!");
		}
		else {
			outputter.setText("In Marathon Mode, add time to the clock by hitting the button as fast as you can.  See how long you can go before you run out of time!  Start hitting the button to begin!");
		}
		
		main_layout.addView(outputter);
		
		outputter = new TextView(this);
		main_layout.addView(outputter);
		
		earner = new AdView(this);								//advertising
		earner.setVisibility(AdView.VISIBLE);
		earner.setEnabled(true);
		earner.setId(1);
		earner.setBackgroundColor(Color.BLACK);
		earner.setPrimaryTextColor(Color.LTGRAY);
		earner.setSecondaryTextColor(Color.DKGRAY);
		earner.setKeywords("Android game");
		main_layout.addView(earner);
			
			
		play_button = new ImageView(this);					//use default button image
		play_button.setImageResource(R.drawable.button1);	//load button image
		play_button.setOnClickListener(ape_click);			//add handler for button
		play_button.setMinimumHeight(180);
		main_layout.addView(play_button);
		
		earner = new AdView(this);							//advertising
		earner.setVisibility(AdView.VISIBLE);
		earner.setEnabled(true);
		earner.setId(1);
		earner.setBackgroundColor(Color.BLACK);
		earner.setPrimaryTextColor(Color.LTGRAY);
		earner.setSecondaryTextColor(Color.DKGRAY);
		earner.setKeywords("Android game");
		main_layout.addView(earner);
	
		outputter = new TextView(this);
		main_layout.addView(outputter);
		
		score_outputter = new TextView(this);
		score_outputter.setText("Score: " + Integer.toString(score));
		main_layout.addView(score_outputter);
		
		time_outputter = new TextView(this);
		time_outputter.setText("Time: " + Integer.toString(score));
		main_layout.addView(time_outputter);
		
	}

	private void marathon_reset() { 
		if (mode == 1) {
			time_left += 1000; 					//add one second
			ape_count = 0;
			alpha_level = 255;								//reset alpha level
			counter.cancel();								//cancel old counter
			
			counter = new MyCount(time_left, 100); 			//millisinfuture, countDownInterval
			counter.start();
		}
	}
	
	
	private void begin_epic() {
		
		SharedPreferences preferences = getSharedPreferences("prefs", MODE_PRIVATE);
		
		int sound_setting = preferences.getInt("sound", 1);          			//check sound state
		
		if (sound_setting != 0) {
		
			int randomInt = new Random().nextInt(3);
			
			switch (randomInt) {
				case 1:
					mp = MediaPlayer.create(this, R.raw.epiclong);
					break;
				case 2:
					mp = MediaPlayer.create(this, R.raw.jam);					//create mediaplayer
					break;
				default:
					mp = MediaPlayer.create(this, R.raw.stalin);					//create mediaplayer
					break;			
			}					
			
			mp.start();
		}
		 
	}
	
	private void show_new_game_button() { //create start over button
		if (game_over_flag != 1) { //can only ever be hit once per game
			game_over_flag = 1; //show game is now over
			
			restart_game = new Button(this);
			restart_game.setText("Reset Game");
			restart_game.setOnClickListener(accept_restart);
			main_layout.addView(restart_game);
		}
	}

	private void start_new_game() {
		
		//reset all starting values
		score = 0; 														//set initial score to 0
		game_over_flag = 0; 											//set game over flag
		button_status = 0; 												//set button status
		alpha_level = 255;
		
		ape_count = 0; 		
		
		if (mode == 1) {
			counter = new MyCount(1000, 100); 							//marathon mode starts with one second, ticking every 100 milliseconds
		}
		else {
			counter = new MyCount(10000, 100); 							//set counter to 10 seconds for Classic Mode
		}
		

		time_outputter.setText("Time: " + Integer.toString(score));
		score_outputter.setText("Score: " + Integer.toString(score));
		main_layout.removeView(restart_game);		//remove start over button
		
	}
	
	private void submit_score() {
        
		String game_id = "1";
		
		if (mode == 1) {
			game_id = "4";
		}
		
		SharedPreferences preferences = getSharedPreferences("prefs", MODE_PRIVATE);
		
		DownloadText("http://www.scores.example/common_app_resources/submit_score.php?pname="+preferences.getString("name", "ape_player")+"&score="+Integer.toString(score)+"&game="+game_id+"&color="+preferences.getString("color", "white"));
		
	}

	
	private String DownloadText(String URL) {
		int BUFFER_SIZE=2000;
		InputStream in;
		try {
			in = OpenHttpConnection(URL);
		} catch (IOException e1) {
			e1.printStackTrace();
			return "";
		}
		
		InputStreamReader isr = new InputStreamReader(in);
		int charRead;
		String str = "";
		char[] inputBuffer = new char[BUFFER_SIZE];
		try {
			while ((charRead = isr.read(inputBuffer))>0) {
				//---convert the chars to a String---
				String readString = String.copyValueOf(inputBuffer, 0, charRead);
				str += readString;
				inputBuffer = new char[BUFFER_SIZE];
			}
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}
		return str;
	}
	
	
	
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
			
			}
			else {
				throw new IOException("Error connecting");		//only an OK answer has a stream to read
			}} catch(Exception e) {
				throw new IOException("Error connecting");
			}
		
		return in;
	}
	
	private void set_username() { 	//show dialog for specifying username
		
		choose_box = new Dialog(this);
		choose_box.setTitle("User Name Setup");
		choose_box.show();
		
		LinearLayout dialog_layout = new LinearLayout(this); 					//set up linear layout for inflation with views
		
		choose_box.setContentView(dialog_layout);
		dialog_layout.setOrientation(LinearLayout.VERTICAL);
		
		outputter = new TextView(this);
		outputter.setText("Your APE Punch username is how you will appear on the APE Punch global high scores list.  Please enter your username below.");
		outputter.setTextSize(18);
		outputter.setPadding(5, 5, 5, 5);
		dialog_layout.addView(outputter);
		
		outputter = new TextView(this);
		dialog_layout.addView(outputter);
		
		outputter = new TextView(this);
		outputter.setText("Enter Name Here:");
		outputter.setPadding(5, 5, 5, 5);
		dialog_layout.addView(outputter);
		
		inputter = new EditText(this);
		inputter.setPadding(5, 5, 5, 5);
		dialog_layout.addView(inputter);
		
		SharedPreferences preferences = getSharedPreferences("prefs", MODE_PRIVATE); 			//be default it is "ape_player"
		inputter.setText(preferences.getString("name", "ape_player"));
		
		outputter = new TextView(this);
		outputter.setText("Note: 15 character limit, letters and numbers only.");
		outputter.setPadding(5, 5, 5, 5);
		dialog_layout.addView(outputter);
		
		outputter = new TextView(this);
		dialog_layout.addView(outputter);
		
		Button clicker = new Button(this);
		clicker.setText("Save");
		clicker.setOnClickListener(save_new_player);
		dialog_layout.addView(clicker);
		
	}
	
	private void commit_settings() {
		
		String player_name = inputter.getText().toString().replace(" ","_").replace("&","_").replace("%","_").replace(".","_").replace("?","_").replace(",","_").replace("√∏","_").replace("*","_").replace("/","_").replace("\\","_").replace("@","_").replace("#","_").replace("$","_").replace("\"","_").replace("'","_").replace("!","_");
		
		if (player_name.length() > 15) {
			player_name = player_name.substring(0,15);
		}
		
		SharedPreferences preferences = getSharedPreferences("prefs", MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("name", player_name); 				//commit name into memory
		editor.commit();
		
	}
	
}
