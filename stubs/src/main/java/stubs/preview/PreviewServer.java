package stubs.preview;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Stand-in for the preview renderer siangpreview.exe (127.0.0.1:16000), which can't be had here.
 * The product only checks that the port is open, so this listens there and closes every connection
 * it accepts. Started by IH/bin/preview-start.bat, stopped by `taskkill /F /IM siangpreview.exe`.
 */
public class PreviewServer
{
	public static final int PreviewPort = 16000;

	public static void main(String[] args) throws Exception
	{
		ServerSocket Server = new ServerSocket();
		Server.setReuseAddress(true);
		try
		{
			Server.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), PreviewPort));
		}
		catch(Exception e)
		{
			System.out.println("preview server: cannot listen on 127.0.0.1:" + PreviewPort + ": " + e);
			System.exit(1);
		}
		System.out.println("preview server listening on 127.0.0.1:" + PreviewPort);
		while(true)
		{
			Socket s = Server.accept();
			s.close();
		}
	}
}
