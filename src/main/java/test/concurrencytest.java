/*
 * Builds one shared static camera, then starts one thread per available processor. Each thread
 * calls get for every pixel of the 800 by 600 grid and discards the result.
 */
package test;

import cysarix.Scene;
import cysarix.Vector3;
import cysarix.camera;

public class concurrencytest implements Runnable {
	private static Scene m_scene;
	private static camera m_camera;
	private static final int WIDTH = 800;
	private static final int HEIGHT = 600;
	private static Vector3 cameraPos = new Vector3(200,200,-3000);
	private static Vector3 lookatPos = new Vector3(0,0,0);

	public static void main(String[] args)
	{
		m_camera = new camera(cameraPos, 
				lookatPos, new Vector3(0,1,0),
				WIDTH, HEIGHT);		
		int cores = Runtime.getRuntime().availableProcessors();
		for(int i = 0; i < cores; i++)
		{
			new Thread(new concurrencytest()).start();
		}
	}

	@Override
	public void run() 
	{
		System.out.println("created thread");
		for(int i = 0; i < WIDTH; i++)
		{
			for(int j = 0; j < HEIGHT; j++ )
			{
				// All threads read the same camera at once.
				if(m_camera.get(i, j) != null)
				{
				}
			}
		}
	}
}
