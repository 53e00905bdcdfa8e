package cento.n3.scene;

/**
 * Level 33: the room of level 1 with its own art; pressing the button opens the door.
 */
public class Scene33b extends Scene1b {

	public Scene33b() {
		NUM_SCENA = 33;
		PRE = "data/scene" + NUM_SCENA + "b/";
	}
}
