package cento.n3.scene;

/**
 * Level 18: the room of level 1 with its own art; pressing the button opens the door.
 */
public class Scene18b extends Scene1b {

	public Scene18b() {
		NUM_SCENA = 18;
		PRE = "data/scene" + NUM_SCENA + "b/";
	}
}
