package cento.n3.scene;

/**
 * Level 19: the room of level 1 with its own art; pressing the button opens the door.
 */
public class Scene19b extends Scene1b {

	public Scene19b() {
		NUM_SCENA = 19;
		PRE = "data/scene" + NUM_SCENA + "b/";
	}
}
