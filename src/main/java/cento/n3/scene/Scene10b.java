/*
 * Runs a sorting puzzle on a 480x800 stretched stage in which ten draggable lettera images must
 * each be dropped onto the right one of five cassetta images before the door opens. show() builds
 * every actor and wires the drag listeners. A drop goes through checkRange to find a cassetta,
 * records the result in stato, hides the lettera and calls checkFinito. Once no stato entry is -1,
 * checkFinito either sends every lettera back or opens both porta halves and then calls apriPorta,
 * whose freccia click moves on to scene NUM_SCENA+1. render advances the shared tween manager and
 * the stage each frame.
 */
package cento.n3.scene;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.equations.Linear;

import cento.n3.common.Common;
import cento.n3.common.SaccaSingleton;
import cento.n3.common.SuoniSingleton;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.viewport.StretchViewport;

public class Scene10b extends GameScreen {

    Texture backgroundTexture;
    SpriteBatch batch;
    OrthographicCamera camera;
    Image background;
    Texture frecciaTexture;
    Image freccia;
    int NUM_SCENA = 10;
    String PRE = "data/scene" + NUM_SCENA + "b/";
    Texture portaTexture;
    TextureRegion[] portaTextureRegions;
    /**
     * Left and right halves of the door, cut from one texture in show().
     */
    Image[] porta = new Image[2];
    Texture letteraTexture;
    TextureRegion[] letteraTextureRegions;
    Image[] lettera = new Image[10];
    Texture cassettaTexture;
    TextureRegion[] cassettaTextureRegions;
    /**
     * Drop targets; indices 0 to 4 are the values stored in stato and listed in soluzione.
     */
    Image[] cassetta = new Image[5];
    /**
     * Bottom-left positions of each cassetta, paired by index with yCassetta, e.g. cassetta 4 sits
     * at (191, 681).
     */
    float[] xCassetta = {0, 0, 386, 386, 191};
    float[] yCassetta = {587, 371, 587, 371, 681};
    /**
     * Starting positions of each lettera, paired with yLettera; a lettera tweens back here after a
     * miss or a wrong full solution.
     */
    float[] xLettera = {28, 84, 146, 162, 220, 264, 312, 367, 412, 200};
    float[] yLettera = {243, 219, 201, 259, 223, 190, 240, 200, 235, 200};
    int[] stato = new int[10];//o da 0 a 4 (cassetta su cui è stata posizionata) o -1
    /**
     * Entry i is the cassetta index lettera i must land in, and also the region of the lettera
     * texture it shows, so lettere with the same picture share a target.
     */
    int[] soluzione = {0, 1, 2, 3, 4, 0, 1, 2, 3, 4};
    /**
     * Passed to Common.inRange in checkRange when comparing a drop point with each cassetta
     * position.
     */
    int deltaIngresso = 70;

    public Scene10b() {
        init();
    }

    @Override
    public void init() {
        super.init();
    }

    @Override
    public void render(float delta) {
        Gdx.gl.glClearColor(0,0,0,1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        if (manager != null) manager.update(delta);
        camera.update();
        batch.setProjectionMatrix(camera.combined);
        // Clamps the stage step to 1/30 s, so a 0.1 s stall advances actors by only about 0.033 s,
        // while the tween manager above still gets the full delta.
        stage.act(Math.min(Gdx.graphics.getDeltaTime(), 1/30f));
        batch.begin();
        stage.draw();
        batch.end();
        // Checked every frame, so nextLevel(this, -1) is called on each frame the BACK key stays
        // down.
        if(Gdx.input.isKeyPressed(Input.Keys.BACK)) ScreenManager.getInstance().nextLevel(this, -1);
    }

    @Override
    public void dispose() {
        super.dispose();
        Common.dispose(portaTexture);
        Common.dispose(backgroundTexture);
        Common.dispose(frecciaTexture);
        Common.dispose(stage);
        Common.dispose(batch);
        Common.dispose(letteraTexture);
        Common.dispose(cassettaTexture);
    }


    @Override
    public void resize(int width, int height) {

    }

    @Override
    public void show() {
        camera = new OrthographicCamera();
        camera.setToOrtho(false, 480, 800);
        stage = new Stage(new StretchViewport(480, 800));
        // The stage must be the input processor, or none of the touch and click listeners below
        // receive events.
        Gdx.input.setInputProcessor(stage);
        batch = new SpriteBatch();

        SaccaSingleton.getInstance().initSacca(stage, this, NUM_SCENA);

        backgroundTexture = new Texture(Gdx.files.internal(PRE+"bg.jpg"));
        background = new Image(backgroundTexture);
        // Aligns the top edge of the background with the top of the 800-unit viewport, e.g. a
        // 600-high image lands at y 200.
        background.setPosition(0,800-background.getHeight());
        stage.addActor(background);

        portaTexture = new Texture(Gdx.files.internal(PRE+"porta.jpg"));
        // Splits the texture into two equal side-by-side regions; row 0 holds both halves.
        portaTextureRegions =  TextureRegion.split(portaTexture, portaTexture.getWidth()/2, portaTexture.getHeight())[0];
        for(int i=0;i<porta.length;i++) {
            porta[i] = new Image(new TextureRegionDrawable(portaTextureRegions[i]));
            // In scene2d the origin is the pivot for scale and rotation, so the left half pivots
            // on its left edge and the right half on its right edge.
            if(i==0) {
                porta[i].setPosition(112,308);
                porta[i].setOrigin(0,0);
            } else {
                // Places the right half flush against the left one, e.g. at x 112 plus the width
                // of porta[0].
                porta[i].setPosition(porta[i-1].getX()+porta[i-1].getWidth(),porta[i-1].getY());
                porta[i].setOrigin(porta[1].getWidth(),0);
            }
            stage.addActor(porta[i]);
        }

        cassettaTexture = new Texture(Gdx.files.internal(PRE+"cassetta.png"));
        cassettaTextureRegions =  TextureRegion.split(cassettaTexture, cassettaTexture.getWidth()/5, cassettaTexture.getHeight())[0];
        for(int i=0;i<cassetta.length;i++) {
            cassetta[i] = new Image(new TextureRegionDrawable(cassettaTextureRegions[i]));
            cassetta[i].setPosition(xCassetta[i],yCassetta[i]);
            Common.centraOrigine(cassetta[i]);
            stage.addActor(cassetta[i]);
        }

        letteraTexture = new Texture(Gdx.files.internal(PRE+"lettera.png"));
        // The lettera texture holds five regions, one per cassetta, and each lettera picks its
        // region through soluzione.
        letteraTextureRegions =  TextureRegion.split(letteraTexture, letteraTexture.getWidth()/5, letteraTexture.getHeight())[0];
        for(int i=0;i<lettera.length;i++) {
            // Every lettera starts unplaced, which keeps checkFinito from finishing early.
            stato[i] = -1;
            final int indice = i;
            // Each lettera is an anonymous Image subclass whose initializer attaches its own drag
            // listener; indice is captured so the listener knows which slot of stato and lettera
            // it updates.
            lettera[i] = new Image(new TextureRegionDrawable(letteraTextureRegions[soluzione[i]])) {
                {
                    addListener(new InputListener() {
                        @Override
                        public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                            // Returning true only for the first pointer claims the touch, so
                            // touchDragged and touchUp arrive for that pointer and any other
                            // finger is ignored.
                            if (pointer != 0) return false;
                            return  true;
                        }

                        @Override
                        public void touchDragged(InputEvent event, float x, float y, int pointer) {
                            if (pointer != 0) return;
                            // Keeps the image centred under the finger, e.g. a 60-wide image with
                            // the finger at stage x 300 is placed at x 270.
                            float x2 = event.getStageX()-getWidth()/2;
                            float y2 = event.getStageY()-getHeight()/2;
                            setPosition(x2, y2);
                        }

                        @Override
                        public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                            if (pointer != 0) return;
                            float x2 = event.getStageX()-getWidth()/2;
                            float y2 = event.getStageY()-getHeight()/2;
                            // Uses the same centred position as the drag, so the drop is judged by
                            // where the image was last drawn.
                            int indiceCassetta = checkRange(x2,y2);
                            if(indiceCassetta!=-1) {
                                SuoniSingleton.getInstance().playIngoia();
                                // Tweens the receiving cassetta toward (0.95, 0.95) and back over
                                // 0.2 s each; repeat(1, 0) plays the pair twice, 0.8 s in all.
                                Timeline.createSequence().beginSequence()
                                        .push(Tween.to(cassetta[indiceCassetta], 3, 0.2f).target(0.95f,0.95f).ease(Linear.INOUT))
                                        .push(Tween.to(cassetta[indiceCassetta], 3, 0.2f).target(1,1).ease(Linear.INOUT))
                                        .end().repeat(1, 0).start(manager);
                                // Once hidden, the stage's hit detection skips this lettera, so it
                                // cannot be dragged again unless checkFinito makes it visible.
                                lettera[indice].setVisible(false);
                                stato[indice] = indiceCassetta;
                                // Runs after stato is updated so the check sees this drop.
                                checkFinito();
                            } else {
                                SuoniSingleton.getInstance().playErrore();
                                // A miss tweens the lettera over 1 s from where it was released
                                // back to its starting xLettera and yLettera.
                                Timeline.createSequence().beginSequence()
                                    .push(Tween.to(lettera[indice], 1, 1f).target(xLettera[indice],yLettera[indice]).ease(Linear.INOUT))
                                    .end().start(manager);
                                stato[indice] = -1;
                            }
                        }
                    });
                }
            };
            lettera[i].setPosition(xLettera[i],yLettera[i]);
            Common.centraOrigine(lettera[i]);
            stage.addActor(lettera[i]);
        }

        frecciaTexture = new Texture(Gdx.files.internal("data/freccia.png"));
        freccia = new Image(frecciaTexture);
        freccia.setPosition(146,361);
        Common.centraOrigine(freccia);

        Common.apriPortaInizale(stage, manager, NUM_SCENA, portaTextureRegions);
    }

    /**
     * Returns the first cassetta index, in array order, for which both the x and y of the drop
     * pass Common.inRange against that cassetta's position with deltaIngresso; -1 means no
     * cassetta matched.
     */
    private int checkRange(float x, float y) {
        for(int i=0;i<cassetta.length;i++) {
            if(Common.inRange(cassetta[i].getX(), x, deltaIngresso) && Common.inRange(cassetta[i].getY(), y, deltaIngresso)) return i;
        }
        return -1;
    }

    private void checkFinito() {
        // Any lettera still unplaced ends the check, so the verdict comes only once all ten are in
        // some cassetta.
        for(int i=0;i<stato.length;i++) if(stato[i]==-1) return;
        boolean ok = true;
        for(int i=0;i<stato.length;i++) if(stato[i]!=soluzione[i]) ok = false;
        // On any mismatch all ten lettere are shown again, tweened back to their starting spots
        // and unplaced, so the whole puzzle restarts.
        if(!ok) {
            SuoniSingleton.getInstance().playErrore();
            for(int i=0;i<lettera.length;i++) {
                lettera[i].setVisible(true);
                Timeline.createSequence().beginSequence()
                        .push(Tween.to(lettera[i], 1, 1f).target(xLettera[i],yLettera[i]).ease(Linear.INOUT))
                        .end().start(manager);
                stato[i] = -1;
            }
        } else {
            SuoniSingleton.getInstance().playAperturaporta();
            // Both door halves tween in parallel for 1.2 s, and the callback on the finished
            // timeline calls apriPorta only after the animation ends.
            Timeline.createSequence().beginParallel()
                    .push(Tween.to(porta[0], 3, 1.2f).target(0, 1).ease(Linear.INOUT))
                    .push(Tween.to(porta[1], 3, 1.2f).target(0, 1).ease(Linear.INOUT))
                    .end()
                    .setCallback(new TweenCallback() {
                        @Override
                        public void onEvent(int type, BaseTween<?> source) {
                            apriPorta();
                        }
                    }).start(manager);
        }
    }

    private void apriPorta() {
        stage.addActor(freccia);
        // Starts the arrow fully transparent; the 2 s tween below toward 1 fades it in.
        freccia.setColor(1,1,1,0);
        Timeline.createSequence().beginSequence()
                .push(Tween.to(freccia, 5, 2f).target(1).ease(Linear.INOUT))
                .end().setCallback(new TweenCallback() {
            @Override
            public void onEvent(int type, BaseTween<?> source) {

            }
        }).start(manager);
        freccia.addListener(new ClickListener(){
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Common.chiudiPortaInizale(stage, manager, NUM_SCENA, portaTextureRegions);
                // The listener removes itself before the level change, so further clicks do not
                // call nextLevel again.
                freccia.removeListener(this);
                SuoniSingleton.getInstance().playPassi();
                ScreenManager.getInstance().nextLevel(Scene10b.this, NUM_SCENA+1);
            }
        });
        // Pulses the arrow toward (0.9, 0.9) and back every 1.4 s; repeat(-1, 0) keeps it going
        // until the manager drops it.
        Timeline.createSequence().beginSequence()
                .push(Tween.to(freccia, 3, 0.7f).target(0.9f, 0.9f).ease(Linear.INOUT))
                .push(Tween.to(freccia, 3, 0.7f).target(1, 1).ease(Linear.INOUT))
                .end().repeat(-1, 0).start(manager);
    }

    @Override
    public void hide() {

    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

}
