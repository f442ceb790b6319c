package com.belnoro.touchmeads;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.velletra.game.AppRater;
import com.velletra.game.ScreenObject;
import com.velletra.game.Sprite2D;
import com.velletra.touchmeads.R;

import java.util.HashMap;
import java.util.Map;

public class TouchMeGame extends TouchMeScreen implements ShakeEventListener.OnShakeListener{
	private final Object recorderLock=new Object(); 	
	public Bitmap shadow;
	//zapisuje zakreślone przez usera HotSpoty
	private HotSpotRecorder recorder;	
	//obecny etap wybranej dziewczyny
	private LadyStageContext stage;
	//game state
	private GameState gameState;
	//pauza
	private boolean pauseState=false;
	//animacja dziewczyny
	private int currentLadyShowTime = 0;
	private int ladyImageIndex = 0;
	//animacja biustu
	private int currentBoobsShowTime = 0;
	private int boobsImageIndex = 0;
	//menu pauzy
	private PopupMenu popup;
	//czy wstrząs
	private boolean shaken=false;
	private Bitmap nextIcon;
	private boolean canShowNext=false;
	//czy odegrano końcowy dźwięk
	private boolean finalGroanPlayed=false;
	//indeks obecnego groana
	private int currentGroan=0;
	//ostatnio, kiedy grano jakąkolwiek melodię
	private long lastPlay=0;
	
	public Bitmap[] ladies;
	public Bitmap[][] moods;
	public Bitmap[] boobsImages;
	private static final int LADY_SHOW_TIME=200;
	private static final int BOOBS_SHOW_TIME=200;
	private static final long HAND_POS_CHANGE_TIME=50;
	private static final long SHOW_TEXT_IDLE_TIME=4000;
	/**
	 * Set once in the static block from DISP_WIDTH, so DISP_WIDTH must be known before this class
	 * is first loaded.
	 */
	private static int TUTORIAL_PATH_LENGTH;
	static{
		// Tutorial hand travel scales with display width: up to 240 px gives 40, up to 360 px
		// gives 60, and wider gives 80. The hand moves in steps of 10, so these are 4, 6 or 8
		// steps each way.
		if(TouchMeActivity.DISP_WIDTH<=240){
			TUTORIAL_PATH_LENGTH=40;
		}
		else if(TouchMeActivity.DISP_WIDTH>240 && TouchMeActivity.DISP_WIDTH<=360){
			TUTORIAL_PATH_LENGTH=60;
		}
		else{
			TUTORIAL_PATH_LENGTH=80;
		}
	}
	
	private Bitmap background;	
	private Bitmap hand;
	private Bitmap counter;
	private Bitmap[] counterValues;
	private Bitmap textFrame;
	private Paint textPaint;
	private Bitmap ladyLabel;
	private RectF pauseRect;
	private Bitmap[] pauseButtons;
	private Sprite2D heart;
	private Paint rectPaint;
	//tekst do wyświetlenia na ekranie
	private String currentText;
	//groan odgrywany na sam koniec
	private int finalGroanSoundId;
	//groany dla dziewczyn
	private int[] ladyGroans;
	//zwykłe nieprzyjemne groany
	private int[] negativeGroans;
	//obecny negatywny groan
	private int currentNegativeGroan=0;
	//obecna pozycja ręki
	private int handPos=0;
	//górna/dolna pozycja ręki
	private boolean handUp=true;
	//czas animacji ręki
	private long handPosTime=System.currentTimeMillis();
	//czas ostatniego dotknięcia
	private long lastTouchTime=0;
	//liczba punktów ostatnio użyta do odtwarzania dźwięków
	private int currentBigPoints=0;
	//czas idla przed pokazaniem buttona next 
	private long showNextIdle=0;
	//czy to czas przed pierwszym dotknięciem
	private boolean beforeFirstTouch=true;
	
	public TouchMeGame(LadyContext ladyCtx, int stageNum, TouchMeManager mgr, Resources resources, GameState gameState,float width, float height){
		super(mgr, resources, width, height);
		Log.i(this.getClass().getSimpleName(), "[constr]stageNum:"+stageNum);
		this.gameState=gameState;
		this.gameState.resetGameState();
		this.gameState.setCurrentLady(ladyCtx,stageNum);
		if(stageNum==0 && ladyCtx.key.equals("sammy")){
			this.gameState.setValue(GameState.Value.HOTSPOT_TUTORIAL);
		}
		else{
			this.gameState.setValue(GameState.Value.RUNNING);
		}
		if(mgr.isPlaying())mgr.pauseMusic(); //pause music when entering game screen
	}

	@Override
	public void dispose() {
		screenState=ScreenObject.State.TO_REMOVE;
		background=null;
		shadow=null;
		ladies=null;
		moods=null;
		boobsImages=null;
		hand=null;
		counter=null;
		counterValues=null;
		textFrame=null;
		pauseButtons=null;
		ladyLabel=null;
		if(popup!=null){
			popup.dispose();
			popup=null;
		}
		if(heart!=null){
			heart.dispose();
			heart=null;
		}
		nextIcon=null;
		for(int i=0; i<ladyGroans.length; i++){
			int id=ladyGroans[i];
			manager.soundPool.stop(id);
			manager.soundPool.unload(id);
		}
		manager.soundPool.stop(finalGroanSoundId);
		manager.soundPool.unload(finalGroanSoundId);
		for(int i=0; i<negativeGroans.length; i++){
			manager.soundPool.unload(negativeGroans[i]);
		}
	}

	@Override
	public void init() {
		LadyContext lady=gameState.currentLady;
		stage=lady.stages[gameState.currentStage];
		currentText=stage.introText;
		BitmapFactory.Options ops=new BitmapFactory.Options();
		ops.inPurgeable=true;
		background = BitmapFactory.decodeResource(resources, lady.bgId, ops);
		shadow=BitmapFactory.decodeResource(resources, stage.shadowId, ops);
		hand=BitmapFactory.decodeResource(resources, R.drawable.hand, ops);
		Bitmap original=BitmapFactory.decodeResource(resources, stage.ladyId, ops);
		ladies=new Bitmap[8];
		//first image has 0 delta
		ladies[0]=original;
		Bitmap angry=BitmapFactory.decodeResource(resources, stage.angryFaceId, ops);
		Bitmap happy=BitmapFactory.decodeResource(resources, stage.happyFaceId, ops);
		//moods[0]-angry, moods[1]-happy
		moods=new Bitmap[2][ladies.length];
		//1st face 0 delta
		moods[LadyContext.ANGRY][0]=angry;
		moods[LadyContext.HAPPY][0]=happy;
		//inicjalizacja cycków
		if(stage.boobsWaving){
			boobsImages=new Bitmap[7];
    		Bitmap boobs=BitmapFactory.decodeResource(resources, stage.boobsId, ops);
    		//pierwszy bez modyfikacji
    		boobsImages[0]=boobs;
    		//pozostałe z modyfikacją delta
    		// Each frame stretches only the height, by the given ratio over 10000; a 400 px tall
    		// image gives 402 px here and 403 px in slot 2.
    		boobsImages[1]=Bitmap.createScaledBitmap(boobs, boobs.getWidth(), boobs.getHeight()*10050/10000, true);
    		boobsImages[2]=Bitmap.createScaledBitmap(boobs, boobs.getWidth(), boobs.getHeight()*10080/10000, true);
    		boobsImages[3]=Bitmap.createScaledBitmap(boobs, boobs.getWidth(), boobs.getHeight()*10100/10000, true);
    		boobsImages[3]=Bitmap.createScaledBitmap(boobs, boobs.getWidth(), boobs.getHeight()*10120/10000, true);
    		// Slots 4 to 6 reuse slots 3, 2 and 1, so the loop in updateBoobs grows and then
    		// shrinks back without decoding more bitmaps.
    		boobsImages[4]=boobsImages[3];
    		boobsImages[5]=boobsImages[2];
    		boobsImages[6]=boobsImages[1];
		}
		
		counter=BitmapFactory.decodeResource(resources, R.drawable.licznik, ops);
		counterValues=new Bitmap[]{
				BitmapFactory.decodeResource(resources, R.drawable.counter_1, ops)
				,BitmapFactory.decodeResource(resources, R.drawable.counter_2,ops)
				,BitmapFactory.decodeResource(resources, R.drawable.counter_3,ops)
				,BitmapFactory.decodeResource(resources, R.drawable.counter_4,ops)
				,BitmapFactory.decodeResource(resources, R.drawable.counter_5,ops)
				,BitmapFactory.decodeResource(resources, R.drawable.counter_6,ops)
				,BitmapFactory.decodeResource(resources, R.drawable.counter_7,ops)
				,BitmapFactory.decodeResource(resources, R.drawable.counter_8,ops)
				,BitmapFactory.decodeResource(resources, R.drawable.counter_9,ops)
				,BitmapFactory.decodeResource(resources, R.drawable.counter_10,ops)
		};
		ladyLabel=BitmapFactory.decodeResource(resources,lady.gplabelId,ops);
		textFrame=BitmapFactory.decodeResource(resources, R.drawable.ramka_textowa,ops);
		pauseButtons=new Bitmap[]{BitmapFactory.decodeResource(resources,R.drawable.pause_unselect,ops),BitmapFactory.decodeResource(resources, R.drawable.pause_select)};
		pauseRect=new RectF(this.width-pauseButtons[0].getWidth(), this.height-(pauseButtons[0].getHeight()+this.height/10), this.width, this.height);
		rectPaint=new Paint();
		rectPaint.setAlpha(0);
		Bitmap heartBitmap=BitmapFactory.decodeResource(resources, R.drawable.heart_animation, ops);
		heart=new Sprite2D((int)this.width-heartBitmap.getWidth()/3, 0);
		heart.init(heartBitmap, heartBitmap.getWidth()/3, heartBitmap.getHeight(), 100, 3);
		heart.setFixedPos(0);
		textPaint=new Paint();
		textPaint.setColor(Color.BLUE);
		textPaint.setTextSize(30);
		//wybierz odpowiednią ikonę
		if(manager.accelerometerSupported && gameState.currentStage<2){
			nextIcon=BitmapFactory.decodeResource(resources, R.drawable.shake_icon,ops);
		}
		else{
			nextIcon=BitmapFactory.decodeResource(resources, R.drawable.tap_icon,ops);
		}
		
		currentText=stage.introText;
		ladyGroans=new int[lady.groans.length];
    	for(int i=0; i<lady.groans.length; i++){
    		ladyGroans[i]=manager.soundPool.load(manager.context, lady.groans[i], 1);
    	}
    	negativeGroans=new int[]{
    			 manager.soundPool.load(manager.context, R.raw.no1, 1)
    			,manager.soundPool.load(manager.context, R.raw.no3, 1)
    			,manager.soundPool.load(manager.context, R.raw.no4, 1)
    			};
    	finalGroanSoundId=manager.soundPool.load(manager.context, lady.finalGroan, 1);
		
    	Log.e(this.getClass().getSimpleName(),"AD TO BE VISIBLE !!!");
    	if(manager.adView.getVisibility()==View.INVISIBLE){
    		TouchMeActivity activity=(TouchMeActivity)manager.context;
            // Ad visibility may only be changed on the UI thread, so the change is posted through
            // runOnUiThread.
            activity.runOnUiThread(new Runnable(){
                    public void run() {
                    	manager.adView.setVisibility(View.VISIBLE);
                    	Log.e(this.getClass().getSimpleName(),"AD IS VISIBLE !!!");
                    }
            });
    	}
		
		screenState=ScreenObject.State.READY;
	}
	
	private void updateLady(int delta){
		ladyImageIndex ++;
		// Modulo 1 pins the index to 0, so only ladies[0] and moods[x][0] are ever drawn; the
		// other slots of those arrays stay null.
		ladyImageIndex %= 1;
	}
	
	private void updateBoobs(int delta) {
		currentBoobsShowTime += delta;
		// A frame advances only once more than BOOBS_SHOW_TIME ms have built up. The counter then
		// resets to 0 rather than carrying the remainder, so each frame lasts at least one extra
		// update.
		if(BOOBS_SHOW_TIME - currentBoobsShowTime < 0) {
			boobsImageIndex++;
			// Wraps over all 7 frames. This is only reached when boobsWaving is set, because
			// boobsImages is allocated only then.
			boobsImageIndex %= boobsImages.length;
			currentBoobsShowTime = 0;
		}
	}
	
	private void updateTutorial(int delta){
		long curTime=System.currentTimeMillis();
		// Steps are gated on wall-clock time, not delta, so the hand moves at most once per 50 ms
		// whatever the frame rate.
		if(curTime-handPosTime>HAND_POS_CHANGE_TIME){
			handPosTime=curTime;
			if(handUp){
				handPos+=10;
			}
			else{
				handPos-=10;
			}
		}
		// The direction flips only after the bound is reached or passed, so handPos stays within
		// 0..TUTORIAL_PATH_LENGTH.
		if(handUp && handPos>=TUTORIAL_PATH_LENGTH)handUp=false;
		if(!handUp && handPos<=0)handUp=true;
	}
	
	private void updateMood(int delta){
		//nastrój zależy od czasu ostatniego reach hotspota
		long now=System.currentTimeMillis();
		long difference=now-gameState.lastReachedTime;
		// A lastReachedTime of -1 marks a finished stage, and it must be checked before the time
		// bands. Reached within 3 s gives HAPPY, 3 to 6 s gives NORMAL, and over 6 s gives ANGRY.
		if(gameState.lastReachedTime==-1){
			gameState.currentLady.mood=LadyContext.HAPPY;
		}
		else if(difference>GameState.CHANGE_MOOD_IDLE_TIME && difference<=6000){
			gameState.currentLady.mood=LadyContext.NORMAL;
		}
		else if(difference>6000){
			gameState.currentLady.mood=LadyContext.ANGRY;
		}
		else{
			gameState.currentLady.mood=LadyContext.HAPPY;
		}
	}
	
	private void updateText(int delta){
		long now=System.currentTimeMillis();
		// The prompt text is cleared after 4 s without a hotspot touch, but never before the first
		// touch and never once all 30 points are reached.
		if(!beforeFirstTouch && now-lastTouchTime>SHOW_TEXT_IDLE_TIME && gameState.points<GameState.MAX_POINTS)currentText=null;
	}
	
	private void drawHud(Canvas canvas){
		//licznik
		canvas.drawBitmap(counter, width-counter.getWidth(), 0, null);
		//nazwa panienki
		canvas.drawBitmap(ladyLabel, 0, 0, null);
		//jeśli zdobył punkty - narysuj punkty zamiast zera 
		if(gameState.bigPoints>0){
			// One overlay is drawn per big point from counterValues[0], so bigPoints must stay at
			// 10 or below or this indexes past the array.
			for(int i=0; i<gameState.bigPoints; i++){
				canvas.drawBitmap(counterValues[i], width-counterValues[i].getWidth(), 0, null);
			}
		}
		//pauza i cache pauzy
		canvas.save();
		// rectPaint has alpha 0, so this rectangle is invisible; the visible pause image is drawn
		// separately below.
		canvas.drawRect(pauseRect, rectPaint);
		canvas.restore();
		if(gameState.getValue()!=GameState.Value.PAUSED){
			// The y position here must match the top of pauseRect set in init, or taps and the
			// drawn button will not line up.
			canvas.drawBitmap(pauseButtons[pauseState?1:0], width-pauseButtons[pauseState?1:0].getWidth(), this.height-(pauseButtons[0].getHeight()+this.height/10), null);
		}
		heart.draw(canvas);
	}
	
	private void drawBackground(Canvas canvas){
		canvas.drawBitmap(background, 0, 0, null);
	}
	
	private void drawLady(Canvas canvas){
		int mood=gameState.currentLady.mood;
		//rysuj baby
		canvas.drawBitmap(shadow, 0, this.height-shadow.getHeight(), null);
		//dla ekranów o wysokości 854
		if(TouchMeActivity.DISP_HEIGHT!=854.0f){
			canvas.drawBitmap(ladies[ladyImageIndex], 0, this.height-ladies[ladyImageIndex].getHeight(), null);
		}
		else{
			canvas.drawBitmap(ladies[ladyImageIndex], 0, this.height-54-ladies[ladyImageIndex].getHeight(), null);
		}
		//rysuj buźkę w zależności od nastroju
		if(mood==LadyContext.HAPPY || mood==LadyContext.ANGRY){
			//dla ekranów o wysokości 854
			if(TouchMeActivity.DISP_HEIGHT!=854.0f){
				canvas.drawBitmap(moods[mood][ladyImageIndex], 0, this.height-moods[mood][ladyImageIndex].getHeight(), null);
			}
			else{
				canvas.drawBitmap(moods[mood][ladyImageIndex], 0, this.height-54-moods[mood][ladyImageIndex].getHeight(), null);
			}
		}
		// With ladyImageIndex fixed at 0 this offset is always 0, so the boobs image is drawn at
		// y=0.
		int upOffset=ladies[ladyImageIndex].getHeight()-ladies[0].getHeight();
		if(stage.boobsWaving){
			canvas.drawBitmap(boobsImages[boobsImageIndex], 0, 0-upOffset, null);
		}
	}
	
	private void drawHotSpots(Canvas canvas){
	}
	
	private void drawText(Canvas canvas, String text){
		//ramka z tekstem na środku pod górnym paskiem
		float top=counter.getHeight();
		canvas.drawBitmap(textFrame, width/2-textFrame.getWidth()/2, top, null);
		canvas.drawText(text, width/2-textPaint.measureText(text)/2, top+textFrame.getHeight()/2-(textPaint.ascent()+textPaint.descent())/2, textPaint);
	}
	
	private void drawMarker(Canvas canvas){
		//rysuj rękę
		canvas.save();
		HotSpot startHotSpot=stage.hotSpots[gameState.currentHotSpot];
	    canvas.drawBitmap(hand, startHotSpot.centerPoint.x-hand.getWidth()/10, startHotSpot.centerPoint.y-hand.getHeight()/2-handPos, null);
	    canvas.restore();
	}
	
	@Override
	public void update(int delta){
		//update records
		synchronized(recorderLock){
			if(recorder!=null){
				boolean reached=recorder.checkHotSpot(stage.hotSpots[gameState.currentHotSpot]);
				if(reached){
					heart.setFixedPos(-1);
				}
			}
		}
		//update laski 
		updateLady(delta);
		//update majtasów
		if(stage.boobsWaving){
			updateBoobs(delta);
		}
		//update ręki
		updateTutorial(delta);
		//update nastroju dziuni
		updateMood(delta);
		//update tekstu
		updateText(delta);
		//update heart
		heart.update(delta);
		//jeśli maksymalna liczba punktów to znaczy że koniec gry
		if(gameState.points==GameState.MAX_POINTS){
			currentText=stage.finalText;
			showNextIdle+=delta;
			// The final groan plays once, about 1 s after completion; the next icon appears after
			// about 2 s.
			if(showNextIdle>1000 && !finalGroanPlayed){
				finalGroanPlayed=true;
				manager.playGroanSound(finalGroanSoundId);
			}
			//pokaż ikonę next
			if(showNextIdle>2000)canShowNext=true;
		}
		//odegraj dźwięk
		else{
			//updatuj dźwięk
			long now=System.currentTimeMillis();
			// A groan plays only when bigPoints has risen since the last frame and 1 s has passed
			// since the last sound. A rise during the cooldown is dropped, because
			// currentBigPoints is updated anyway.
			if(gameState.bigPoints>currentBigPoints && (now-lastPlay>1000)){
				//jeśli już już wszystkie grałeś to znaczy że od nowa
				if(currentGroan==ladyGroans.length)currentGroan=0;
				//grało się groana
				manager.playGroanSound(ladyGroans[currentGroan++]);
				//zapisywanie groana jako last play
				lastPlay=System.currentTimeMillis();
			}
			currentBigPoints=gameState.bigPoints;
		}
	}

	@Override
	public void draw(Canvas canvas) {
		drawBackground(canvas);
		drawLady(canvas);
		if(gameState.getValue()==GameState.Value.RUNNING){
			drawHotSpots(canvas);
		}
		drawHud(canvas);
		//tekst odczytany raz, bo onTouch może go zmienić w trakcie
		String text=currentText;
		if(text!=null){
			drawText(canvas, text);
		}
		if(gameState.getValue()==GameState.Value.HOTSPOT_TUTORIAL){
			drawMarker(canvas);
		}
		//jeżeli jesteś w trybie paused i popup jest gotowy - narysuj go
		if(gameState.getValue()==GameState.Value.PAUSED){
			// popup is created and disposed in pauseDown under backLocker, so it is checked and
			// drawn under the same lock.
			synchronized(backLocker){
				if(popup!=null && popup.isReady())popup.draw(canvas);
			}
		}
		if(gameState.points==GameState.MAX_POINTS && gameState.getValue()!=GameState.Value.PAUSED && canShowNext){
			//ikona next na środku ekranu
			canvas.drawBitmap(nextIcon, this.width/2-nextIcon.getWidth()/2, this.height/2-nextIcon.getHeight()/2, null);
		}
	}
	
	private final Object backLocker=new Object();

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int action=event.getAction();
		float x=event.getX();
		float y=event.getY();
		switch(action){
		//pierwsze dotknięcie 
		case MotionEvent.ACTION_DOWN:
			if(beforeFirstTouch){
				lastTouchTime=System.currentTimeMillis();
				beforeFirstTouch=false;
			}
			// Without an accelerometer, or on the last stage, a tap advances instead of a shake.
			// The screen is left alone while AppRater reports it has launched.
			if(gameState.points==GameState.MAX_POINTS && (!manager.accelerometerSupported || gameState.currentStage==2)){
				if(!AppRater.appLaunched(manager.context)){
					goToNextScreen(gameState.currentStage);
				}
				return true;
			}
			// When this tap opens pause, the state checks below see PAUSED at once and pass this
			// same event on to the new popup.
			if(pauseRect.contains(x, y)){
				synchronized(backLocker){
					pauseDown();
				}
			}
			// The first tap ends the tutorial. Because the RUNNING check follows straight after,
			// that same tap also starts recording.
			if(gameState.getValue()==GameState.Value.HOTSPOT_TUTORIAL){
				//zmień stan na running
				gameState.setValue(GameState.Value.RUNNING);
			}
			if(gameState.getValue()==GameState.Value.RUNNING){
				synchronized(recorderLock){
					recorder=new HotSpotRecorder(gameState);
				}
			}
			//jeśli jesteś na pauzie odpowiednio przefiltruj te bajery
			if(gameState.getValue()==GameState.Value.PAUSED){
				if(popup!=null){
					popup.onTouch(v, event);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			synchronized(recorderLock){
				recorder=null;
			}
			if(gameState.getValue()==GameState.Value.PAUSED){
				if(popup!=null){
					popup.onTouch(v, event);
				}
			}
			if(pauseRect.contains(x, y)){
				pauseUp();
			}
			break;
		}
		if(gameState.getValue()==GameState.Value.RUNNING){
			synchronized(recorderLock){
				if(recorder!=null){
					//zapisz punkt gestu do bufora
					recorder.buffer.read();
					recorder.buffer.store(new PointF(x,y));
				}
			}
			updateText(x, y);
		}
		return true;
	}
	
	public void updateText(float x, float y){
		if(gameState.points!=GameState.MAX_POINTS){
			//sprawdzaj czy dotknięto hotspota
			HotSpot touchedHotSpot=null;
			int touchedHotSpotIndex=0;
			HotSpot[] hots=stage.hotSpots;
			for(int i=0; i<hots.length; i++){
				HotSpot h=hots[i];
				if(h.startBigRect.contains(x, y) || h.stopBigRect.contains(x, y)){
					touchedHotSpot=h;
					touchedHotSpotIndex=i;
					break;
				}
			}
			if(touchedHotSpot!=null){
				lastTouchTime=System.currentTimeMillis();
				String key=GameState.getTextKey(gameState.points,touchedHotSpotIndex);
				//pobierz tekst dotkniętego hotspota
				currentText=touchedHotSpot.getText(key);
				// "eq" marks a touch that matches the expected progress. Its groan plays only on a
				// hotspot's first entry and ignores the lastPlay cooldown; any other key plays a
				// negative groan at most once per 2 s.
				if(key.equals("eq")){
					manager.vibra(TouchMeManager.VIBRA_TIME);
					if(!touchedHotSpot.firstEntered){
						touchedHotSpot.firstEntered=true;
						//jeśli już już wszystkie grałeś to znaczy że od nowa
						if(currentGroan==ladyGroans.length)currentGroan=0;
						//grało się groana
						manager.playGroanSound(ladyGroans[currentGroan++]);
					}
				}
				//w przeciwnym wypadku tylko jeśli nie grałeś dostatecznie ostatnio
				else{
					long now=System.currentTimeMillis();
					if((now-lastPlay)>2000){
						//jeśli już już wszystkie grałeś to znaczy że od nowa
						if(currentNegativeGroan==negativeGroans.length)currentNegativeGroan=0;
						//grało się groana
						manager.playGroanSound(negativeGroans[currentNegativeGroan++]);
						lastPlay=System.currentTimeMillis();
					}
				}
			}
		}
		else{
			currentText=stage.finalText;
		}
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		return true;
	}
	
	/**
	 * This toggles pause: it opens the popup if not paused, otherwise it restores the previous
	 * state and disposes the popup.
	 */
	private void pauseDown(){
		pauseState=true;
		if(gameState.getValue()!=GameState.Value.PAUSED){
			popup=new PopupMenu(PopupMenu.PAUSE_POPUP, manager, resources, gameState, width, height);
			popup.init();
			gameState.setValue(GameState.Value.PAUSED);
		}
		else{
			gameState.setValue(gameState.getPreviousValue());
			if(popup!=null){
				popup.dispose();
				popup=null;
			}
		}
	}
	
	
	@Override
    public void onBackPressed(){
		synchronized(backLocker){
			Log.i(this.getClass().getSimpleName(),"onBackPressed");
			pauseDown();
		}
		pauseUp();
    }

	private void pauseUp(){
		pauseState=false;
	}

	@Override
	public void onShake() {
		Log.i(this.getClass().getSimpleName(),"SHAKE !!!!!!");
		// shaken stops repeated shake events from switching screens more than once. Shake only
		// advances stages 0 and 1.
		if(gameState.points==GameState.MAX_POINTS && !shaken && gameState.currentStage<2 && !AppRater.DISPLAYED && !AppRater.appLaunched(manager.context)){
			shaken=true;
			//zmień na następny screen
			goToNextScreen(gameState.currentStage);
		}
	}
	
	private void unlockLady(String key){
		//wczytaj parametry dziewczyny
		Map<String, Object> nextLadyParams=TouchMeManager.loadParams(manager.context, key);
		//jeśli istnieje
		if(nextLadyParams!=null){
			//wez locked
			Boolean locked=(Boolean)nextLadyParams.get("locked");
			//jeśli zablokowana to odblokuj
			if(locked){
				//ustaw locked na false
				nextLadyParams.put("locked",false);
				//zapisz do pliku
				TouchMeManager.saveParams(manager.context, key, nextLadyParams);
				//ustaw flage w managerze
				manager.getLadyByKey(key).locked=false;
			}
			else{
				Log.i(this.getClass().getSimpleName(),key+" already unlocked");
			}
		}
	}
	
	private void goToNextScreen(int currentStage){
		String key=gameState.currentLady.key;
		TouchMeScreen nextScreen=null;
		//jeśli to nie ostatni etap
		if(currentStage<2){
			//następny etap
			int newStage=currentStage+1;
			//wczytaj parametry dziewczyny
			Map<String, Object> ladyParams=TouchMeManager.loadParams(manager.context, key);
			//zapisany etap
			int savedStage=(Integer)ladyParams.get("stageNum");
			if(newStage>savedStage){
				ladyParams.put("stageNum",newStage);
				TouchMeManager.saveParams(manager.context, key, ladyParams);
			}
			//ustaw current stage jako nowy stag
			gameState.currentLady.stageNum=newStage;
			//daj nexta
			nextScreen=manager.getGameScreen(gameState.currentLady,newStage);
		}
		//w przeciwnym wypadku 
		else{
			//zapisz ostatni stage
			Map<String, Object> ladyParams=new HashMap<String, Object>();
			ladyParams.put("stageNum",currentStage);
			TouchMeManager.saveParams(manager.context, key, ladyParams);
			//odblokuj następną laskę
			if(key.equals("sammy")){
				unlockLady("nicole");
			}
			else if(key.equals("nicole")){
				unlockLady("julia");
			}
			else if(key.equals("julia")){
				unlockLady("carla");
			}
			else if(key.equals("carla")){
				unlockLady("anna");
			}
			//zapisz next screen jako summary
			nextScreen=manager.getScreen(TouchMeManager.SELECT_LADY_MENU,null);
			//ukryj reklamy
			if(manager.adView.getVisibility()==View.VISIBLE){
				TouchMeActivity activity=(TouchMeActivity)manager.context;
	            activity.runOnUiThread(new Runnable(){
	                    public void run() {
	                    	manager.adView.setVisibility(View.INVISIBLE);
	                    	Log.e(this.getClass().getSimpleName(),"AD IS INVISIBLE !!!");
	                    }
	            });
	    	}
		}
		//ustaw następny ekran
		manager.getView().setNextScreen(nextScreen);
	}
	
}
