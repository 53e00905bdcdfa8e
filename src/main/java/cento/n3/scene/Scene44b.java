package cento.n3.scene;

/**
 * Level 44: the room of level 1 with its own art; pressing the button opens the door.
 */
public class Scene44b extends Scene1b {

	public Scene44b() {
		NUM_SCENA = 44;
		PRE = "data/scene" + NUM_SCENA + "b/";
	}
}
