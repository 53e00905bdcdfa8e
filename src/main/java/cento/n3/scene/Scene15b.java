package cento.n3.scene;

/**
 * Level 15: the room of level 1 with its own art; pressing the button opens the door.
 */
public class Scene15b extends Scene1b {

	public Scene15b() {
		NUM_SCENA = 15;
		PRE = "data/scene" + NUM_SCENA + "b/";
	}
}
