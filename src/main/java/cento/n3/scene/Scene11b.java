/*
 * Runs a door puzzle on a 480x800 stretched stage in which the door is broken by repeated hits
 * once the martello is selected in slot 0 of the SaccaSingleton bag. Clicking martello cycles it
 * through the bag by its getSelezionato(0) value. With that value at 2, a click on either porta
 * half counts the first hit, adds the buco actor and turns off door touches; further buco clicks
 * count up to five. On the fifth hit plant and buco are hidden, cocci is shown and both porta
 * halves tween open before apriPorta shows the freccia that leads to scene NUM_SCENA+1. plant can
 * be dragged sideways.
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
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.viewport.StretchViewport;

public class Scene11b extends GameScreen {

    Texture backgroundTexture;
    SpriteBatch batch;
    OrthographicCamera camera;
    Image background;
    Texture frecciaTexture;
    Image freccia;
    int NUM_SCENA = 11;
    String PRE = "data/scene" + NUM_SCENA + "b/";
    Texture portaTexture;
    TextureRegion[] portaTextureRegions;
    Image[] porta = new Image[2];
    Texture martelloTexture;
    Image martello;
    Texture bucoTexture;
    Image buco;
    Texture plantTexture;
    Image plant;
    Texture cocciTexture;
    Image cocci;
    /**
     * Hits on the door so far; it only grows, and the door opens when it reaches 5.
     */
    int numeroColpi = 0;

    public Scene11b() {
        init();
    }

    @Override
    public void init() {
        // Resetting here means every constructed screen starts with no hits.
        numeroColpi = 0;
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
        Common.dispose(bucoTexture);
        Common.dispose(martelloTexture);
        Common.dispose(plantTexture);
        Common.dispose(cocciTexture);
    }


    @Override
    public void resize(int width, int height) {

    }

    @Override
    public void show() {
        camera = new OrthographicCamera();
        camera.setToOrtho(false, 480, 800);
        stage = new Stage(new StretchViewport(480, 800));
        Gdx.input.setInputProcessor(stage);
        batch = new SpriteBatch();

        SaccaSingleton.getInstance().initSacca(stage, this, NUM_SCENA);

        backgroundTexture = new Texture(Gdx.files.internal(PRE+"bg.jpg"));
        background = new Image(backgroundTexture);
        // Aligns the top edge of the background with the top of the 800-unit viewport.
        background.setPosition(0,800-background.getHeight());
        stage.addActor(background);

        portaTexture = new Texture(Gdx.files.internal(PRE+"porta.jpg"));
        portaTextureRegions =  TextureRegion.split(portaTexture, portaTexture.getWidth()/2, portaTexture.getHeight())[0];
        for(int i=0;i<porta.length;i++) {
            porta[i] = new Image(new TextureRegionDrawable(portaTextureRegions[i]));
            if(i==0) {
                porta[i].setPosition(114,316);
                // The left half pivots on its left edge and the right half, below, on its right
                // edge, since scene2d scales and rotates around the origin.
                porta[i].setOrigin(0,0);
            } else {
                porta[i].setPosition(porta[i-1].getX()+porta[i-1].getWidth(),porta[i-1].getY());
                porta[i].setOrigin(porta[1].getWidth(),0);
            }
            stage.addActor(porta[i]);
        }

        martelloTexture = new Texture(Gdx.files.internal(PRE+"martello.png"));
        martello = new Image(martelloTexture);
        martello.setPosition(328,197);
        Common.centraOrigine(martello);
        martello.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                SuoniSingleton.getInstance().playClickmetallico2();
                if(SaccaSingleton.getInstance().getSelezionato(0)==0) {
                    SaccaSingleton.getInstance().inserisciOggetto(0, martello);
                }
                else if(SaccaSingleton.getInstance().getSelezionato(0)==1) {
                    SaccaSingleton.getInstance().selezionaOggetto(0);
                }
                else if(SaccaSingleton.getInstance().getSelezionato(0)==2) {
                    SaccaSingleton.getInstance().deselezionaOggetto(0);
                }
            }
        });

        bucoTexture = new Texture(Gdx.files.internal(PRE+"rotta.png"));
        buco = new Image(bucoTexture);
        buco.setPosition(107,321);
        buco.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Counts only while slot 0 reports 2 and fewer than five hits are in, so clicks
                // after the door has opened play no sound and change nothing.
                if(SaccaSingleton.getInstance().getSelezionato(0)==2 && numeroColpi<5) {
                    SuoniSingleton.getInstance().playMattoni();
                    numeroColpi++;
                    // The porta click gives hit 1, so four buco clicks are needed to reach 5 and
                    // open the door.
                    if(numeroColpi==5) {
                        buco.setVisible(false);
                        plant.setVisible(false);
                        cocci.setVisible(true);
                        SuoniSingleton.getInstance().playVetro();
                        SuoniSingleton.getInstance().playAperturaporta();
                        // Both door halves tween in parallel for 1.2 s; the callback on the
                        // finished timeline then calls apriPorta.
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
            }
        });

        // Added before plant, so plant draws over martello and receives touches first where the
        // two overlap.
        stage.addActor(martello);

        for(int i=0;i<porta.length;i++) {
            porta[i].addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    // The first hit also adds buco to the stage and disables both porta halves, so
                    // later hits must go to buco.
                    if(SaccaSingleton.getInstance().getSelezionato(0)==2) {
                        SuoniSingleton.getInstance().playMattoni();
                        numeroColpi++;
                        Scene11b.this.stage.addActor(buco);
                        porta[0].setTouchable(Touchable.disabled);
                        porta[1].setTouchable(Touchable.disabled);
                    } else {
                        SuoniSingleton.getInstance().playKnock();
                    }
                }
            });
        }

        plantTexture = new Texture(Gdx.files.internal(PRE+"pianta.png"));
        // A bare Image whose size is taken from the region and whose draw ignores scale, rotation
        // and colour, painting the region at its x and y.
        plant = new Image() {
            TextureRegion region = new TextureRegion(plantTexture);
            boolean fineDrag = false;
            {
                setWidth(region.getRegionWidth());
                setHeight(region.getRegionHeight());
                addListener(new InputListener() {
                    @Override
                    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                        if (pointer != 0) return false;
                        // While fineDrag is true the touch is refused, so no drag events follow.
                        if (fineDrag) return false;
                        return true;
                    }

                    @Override
                    public void touchDragged(InputEvent event, float x, float y, int pointer) {
                        if (pointer != 0) return;
                        if (fineDrag) return;
                        float x2 = event.getStageX()-getWidth()/2;
                        // Moves plant only horizontally, keeping its centre under the finger, and
                        // only while the new x lies strictly between -44 and 467; e.g. a 120-wide
                        // plant dragged to stage x 100 moves to x 40.
                        if(x2>-44 && x2<467) setPosition(event.getStageX()-getWidth()/2, getY());
                    }

                    @Override
                    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                        if (pointer != 0) return;
                        if (fineDrag) return;
                    }
                });
            }
            @Override
            public void draw(Batch batch, float parentAlpha) {
                batch.draw(region, getX(), getY());
            }
        };

        plant.setPosition(299,176);
        Common.centraOrigine(plant);
        stage.addActor(plant);

        cocciTexture = new Texture(Gdx.files.internal(PRE+"cocci.png"));
        cocci = new Image(cocciTexture);
        cocci.setPosition(0,179);
        Common.centraOrigine(cocci);
        stage.addActor(cocci);
        // Hidden until the fifth hit makes it visible.
        cocci.setVisible(false);

        //  freccia
        frecciaTexture = new Texture(Gdx.files.internal("data/freccia.png"));
        freccia = new Image(frecciaTexture);
        freccia.setPosition(143,339);
        Common.centraOrigine(freccia);

        // Runs last, once portaTextureRegions has been filled above.
        Common.apriPortaInizale(stage, manager, NUM_SCENA, portaTextureRegions);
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
                ScreenManager.getInstance().nextLevel(Scene11b.this, NUM_SCENA+1);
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
