/*
 * Builds a level-selection screen: a paged scroller of 3x5 level buttons, arrow images that turn
 * the page, an endlessly turning image, and a back-key handler. show() builds everything, and it
 * sets ultimoLivello before the page loop because getLevelButton compares each level against it to
 * lock or unlock it. Clicks on buttons and arrows only run a short tween on the shared manager,
 * and act from that tween's callback, so render() must keep updating manager or no click takes
 * effect. Both a level pick and the back key hand control to ScreenManager.nextLevel, with -1 for
 * the back key.
 */
package cento.n3.scene;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.equations.Linear;

import cento.n3.common.Common;
import cento.n3.common.Costanti;
import cento.n3.common.FontManager;
import cento.n3.common.PagedScrollPane;
import cento.n3.common.SuoniSingleton;
import cento.n3.lib.MainGame;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Timer;
import com.badlogic.gdx.utils.viewport.StretchViewport;

public class SelectionScreen extends GameScreen {
	
	/**
	 * Lazily created shared instance; the constructor is public, so other instances can still be
	 * made directly.
	 */
	private static SelectionScreen istanza = null;
	
	Image back;
	OrthographicCamera camera;
	
	private Table container;

	private Skin skin;
	
	PagedScrollPane scroll;
	Image frecciasx;
	Image frecciadx;
	Image lancetta;
	
	int numPagine;
	
	int ultimoLivello = 0;
    
	public SelectionScreen(){
		init();
	}

	/**
	 * Creates the instance on first call and returns the same one afterwards.
	 */
	public static SelectionScreen getInstance(){
		if(istanza == null)
			istanza = new SelectionScreen();
		return istanza;
	}
	
	@Override
	public void init() {
		super.init();
	}


	@Override
	public void show() {
		
		camera = new OrthographicCamera();
		camera.setToOrtho(false, 480, 800);
		
		// The stage is just like a container that holds our UI elements  
		stage = new Stage(new StretchViewport(480, 800));
		// Set first so the multiplexer built below can wrap the stage as its first processor.
		Gdx.input.setInputProcessor(stage);
		
		//back
		back = new Image(MainGame.istanza.assets.get("data/selezione1.jpg",Texture.class));
		back.setPosition(0, 800-back.getHeight());
		stage.addActor(back);
		
		// A new skin is loaded on every show(); dispose() releases it.
		skin = new Skin(Gdx.files.internal("data/uiskin.json"));
        skin.add("top", skin.newDrawable("default-round", Color.CYAN), Drawable.class);
        skin.add("star-filled", skin.newDrawable("white", Color.YELLOW), Drawable.class);
        skin.add("star-unfilled", skin.newDrawable("white", Color.GRAY), Drawable.class);

        container = new Table();
        
        // Top-level table fills parent
        stage.addActor(container);
        container.setFillParent(true);
        
        // Creates the pager and adds spaced pages
        scroll = new PagedScrollPane();
        scroll.setFlingTime(0.1f);
        scroll.setPageSpacing(25);
        
        // Highest unlocked level, forced to 55 in debug and capped at 55 otherwise.
        ultimoLivello = Common.getNextLevel();
        if(Costanti.DEBUG) ultimoLivello = 55;
        if(ultimoLivello>55) ultimoLivello = 55;
        
        // Integer division: ultimoLivello 20 gives 20/15+1 = 2 pages; 15 also gives 2, so the
        // second page holds only locked levels; the 55 cap gives 4 pages, 60 buttons, with 56 to
        // 60 locked.
        numPagine = ultimoLivello/15+1;
        
        // scroll to the last unlocked page
        Timer.schedule(new Timer.Task() {
			@Override
			public void run() {
				// Page index of the last unlocked level: level 20 gives 19/15 = 1; level 0 gives
				// -1/15, which truncates to 0.
				scroll.scrollTo((ultimoLivello-1)/15);
			}}, 0.5f, 0.05f, 0);
        
        //add the pages
        int numeroLivello = 1;
        // numeroLivello runs on across pages, so page j holds levels 15*j+1 to 15*j+15, three per
        // row.
        for(int j=0; j<numPagine; j++){
        	Table page = new Table().pad(80, 10, 80, 10);
        	page.defaults().pad(20, 40, 20, 40);
        
	        for (int y = 0 ; y < 5; y++) {
	            page.row();
	            for (int x = 0; x < 3; x++) {
	                page.add(getLevelButton(numeroLivello)).expand().fill();
	                numeroLivello++;
	            }
	        }
	        scroll.addPage(page);
        }
        
        container.add(scroll).expand().fill();
        
        //back key
        InputMultiplexer multiplexer= new InputMultiplexer(Gdx.input.getInputProcessor());
		multiplexer.addProcessor( new InputProcessor(){
			@Override
			public boolean keyDown(int keycode) {
				return false;
			}

			@Override
			public boolean keyUp(int keycode) {
				// Returns false even after handling BACK, so the event is not marked as consumed.
				if(keycode == com.badlogic.gdx.Input.Keys.BACK)
					ScreenManager.getInstance().nextLevel(SelectionScreen.this,-1);
				return false;
			}

			@Override
			public boolean keyTyped(char character) {
				return false;
			}

			@Override
			public boolean touchDown(int screenX, int screenY, int pointer,
					int button) {
				return false;
			}

			@Override
			public boolean touchUp(int screenX, int screenY, int pointer,
					int button) {
				return false;
			}

			@Override
			public boolean touchDragged(int screenX, int screenY, int pointer) {
				return false;
			}

			@Override
			public boolean mouseMoved(int screenX, int screenY) {
				return false;
			}

			@Override
			public boolean scrolled(float amountX, float amountY) {
				return false;
			}
			
		});
		Gdx.input.setInputProcessor(multiplexer);
        
        //frecce
        frecciasx = new Image(MainGame.istanza.assets.get("data/frecciasx.png",Texture.class));
        frecciasx.setPosition(31, 724);
        // Moves the origin to the centre so the click tween below works around the image's centre.
        Common.centraOrigine(frecciasx);
        stage.addActor(frecciasx);
        
        frecciasx.addListener(new ClickListener(){
   		 @Override
            public void clicked(InputEvent e, float x, float y) {
   			SuoniSingleton.getInstance().playClick1();
   			// Type 3 to 0.85,0.85 and back to 1,1 over 0.4 s in total; the page changes only when
   			// the sequence completes.
   			Timeline.createSequence()
				.beginSequence()
					.push(Tween.to(frecciasx, 3, 0.2f).target(0.85f,0.85f).ease(Linear.INOUT))
					.push(Tween.to(frecciasx, 3, 0.2f).target(1.0f,1.0f).ease(Linear.INOUT)).end()
					.setCallback(new TweenCallback() {
						@Override
						public void onEvent(final int type, final BaseTween<?> source) {
							// Goes one page back from the pager's current page, numPagina.
							scroll.scrollTo(scroll.numPagina-1);
							
						}
					}).start(manager);
        }
        });
      
        frecciadx = new Image(MainGame.istanza.assets.get("data/frecciadx.png",Texture.class));
        frecciadx.setPosition(385, 724);
        Common.centraOrigine(frecciadx);
        stage.addActor(frecciadx);

        frecciadx.addListener(new ClickListener(){
   		 @Override
            public void clicked(InputEvent e, float x, float y) {
   			SuoniSingleton.getInstance().playClick1();
   			Timeline.createSequence()
				.beginSequence()
					.push(Tween.to(frecciadx, 3, 0.2f).target(0.85f,0.85f).ease(Linear.INOUT))
					.push(Tween.to(frecciadx, 3, 0.2f).target(1.0f,1.0f).ease(Linear.INOUT)).end()
					.setCallback(new TweenCallback() {
						@Override
						public void onEvent(final int type, final BaseTween<?> source) {
							// Goes one page forward from the pager's current page.
							scroll.scrollTo(scroll.numPagina+1);
						}
					}).start(manager);
        }
        });
        
        lancetta = new Image(MainGame.istanza.assets.get("data/lancetta1.png",Texture.class));
        lancetta.setPosition(236, 744);
        stage.addActor(lancetta);
        // Origin is 9 units up from the bottom, centred horizontally, and the tween below turns
        // the image around it.
        lancetta.setOrigin(lancetta.getWidth()/2, 9);
        // Type 4 to -360 over 5 s, with repeat(-1) looping it forever on the shared manager.
        Timeline.createSequence()
            .beginSequence()
                .push(Tween.to(lancetta, 4, 5.0f).target(-360.0f).ease(Linear.INOUT))
            .end().repeat(-1,0.0f)
            .start(manager);

	}
	
	@Override
	public void render(float delta) {
		//clear screen
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		
		// Advances every tween on this screen; the manager may be null, so the update is skipped
		// then.
		if(manager !=null) manager.update(Gdx.graphics.getDeltaTime());

		camera.update();
		// Caps the step at 1/30 s so one long frame cannot move the actors by a large jump.
		stage.act(Math.min(Gdx.graphics.getDeltaTime(), 1 / 30f));
		stage.draw();
	}

	@Override
	public void resize(int width, int height) {
	}
	

	@Override
	public void dispose() {
		// Frees the stage and skin made by the last show(); a later show() builds new ones.
		stage.dispose();
		skin.dispose();
	}
	
	public boolean needsGL20() {
		return false;
	}
	
	/**
	 * Unlocked levels (at or below ultimoLivello) get a white number over quadrato.png and a click
	 * listener; locked ones get a blank label over lucchetto.png and no listener.
	 */
	public Button getLevelButton (final int numeroLivello) {
        Button button = new Button(skin);
        Button.ButtonStyle style = button.getStyle();
        // With both backgrounds cleared, only the stacked image and label show.
        style.down = null;
        style.up = null;
        Label label;
        Image imageFinale;
        
        if(numeroLivello<=ultimoLivello){
	        label = new Label(Integer.toString(numeroLivello), new Label.LabelStyle(FontManager.getInstance().getD120(), Color.WHITE));
	        imageFinale = new Image(MainGame.istanza.assets.get("data/quadrato.png",Texture.class));
        }
        else{
        	label = new Label("", new Label.LabelStyle(FontManager.getInstance().getD120(), Color.BLUE));
        	imageFinale = new Image(MainGame.istanza.assets.get("data/lucchetto.png",Texture.class));
        }
        label.setAlignment(com.badlogic.gdx.utils.Align.center);
       
        button.stack(imageFinale, label).width(80).height(80);
        // The level number is kept as the actor name, and the click handler parses it back into
        // the level to start.
        button.setName(Integer.toString(numeroLivello));
        Common.centraOrigine(imageFinale);
        
        //listen
        if(numeroLivello<=ultimoLivello)
        {
        	// A final copy, because the anonymous listener can only capture final locals.
        	final Image immagineFinale = imageFinale;
        	button.addListener(new ClickListener(){
        		
        	 @Override
             public void clicked(InputEvent e, float x, float y) {
        		 SuoniSingleton.getInstance().playClick1();
        		 final String numero = e.getListenerActor().getName();
        		 Timeline.createSequence()
        			.beginSequence()
        				.push(Tween.to(immagineFinale, 3, 0.2f).target(0.85f,0.85f).ease(Linear.INOUT))
        				.push(Tween.to(immagineFinale, 3, 0.2f).target(1.0f,1.0f).ease(Linear.INOUT)).end()
        				.setCallback(new TweenCallback() {
        					@Override
        					public void onEvent(final int type, final BaseTween<?> source) {
        						// Runs only once the press tween completes: stops the music, then
        						// starts the chosen level.
        						SuoniSingleton.getInstance().stopMusica();
        						int livello = Integer.parseInt(numero);
        						ScreenManager.getInstance().nextLevel(SelectionScreen.this, livello);
        					}
        				}).start(manager);
             }
        	});
        }
        
        // highlight the last unlocked level
        if(numeroLivello == ultimoLivello)
        {
        	Timeline.createSequence()
			.beginParallel()
			.push(Tween.to(imageFinale, 6, 0.5f).target(255f, 0f, 127f).ease(Linear.INOUT))
  			.push(Tween.to(imageFinale, 3, 0.5f).waypoint(1.2f,0.8f).target(1.0f,1.0f).ease(Linear.INOUT))
			.end().repeatYoyo(-1, 0.0F)
			.start(manager);
        }
        return button;
    }
}
