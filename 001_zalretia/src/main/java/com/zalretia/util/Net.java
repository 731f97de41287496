/*
 * Network availability checks. isConnectIp tests a host with InetAddress.isReachable, isHostOpen
 * probes a TCP port only after that test passes, and TestConnectionToMina checks whether a MINA
 * server accepts a connection. Each returns false on I/O failure instead of throwing.
 */
package com.zalretia.util;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

import org.apache.mina.core.future.ConnectFuture;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.filter.codec.serialization.ObjectSerializationCodecFactory;
import org.apache.mina.transport.socket.nio.NioSocketConnector;

/**
 * 
 *<p> 基于网络工具类</p>
 */
public class Net {  
    
    public static void main(String args[]){
    	System.out.println(isHostOpen("127.0.0.1", 16000));
    }
	
	/**网络查询超时时间*/
    private static final int TIMEOUT = 3000;  
    //判断网络是否可用  
    public static boolean isConnectIp(String host){   
        try {  
            // An unresolvable name throws UnknownHostException, which is an IOException, so it
            // yields false. TIMEOUT is in milliseconds.
            return InetAddress.getByName(host).isReachable(TIMEOUT);  
        } catch (IOException e) {  
            return false;  
        }  
    }  
    
    /**
     * 判断远程服务器端口是否打开
     */
    public static boolean isHostOpen(String host, int port)
    {
    	try {  
    		// A host that does not answer isReachable is reported closed without the port ever
    		// being tried.
    		if(isConnectIp(host) == false) return false;
    		
    		// Connects with TIMEOUT as the limit, so a filtered port does not block until the
    		// system's connect timeout.
    		Socket socket = new Socket();
    		socket.connect(new InetSocketAddress(host, port), TIMEOUT);
    		socket.close();
    		return true;
        } catch (IOException e) {  
            return false;  
        } 
    }

    /**
     * 验证mina服务器是否在线
     */
	public static boolean TestConnectionToMina(String Ip, int Port)
	{
		NioSocketConnector connector = null;
        ConnectFuture cf = null;
		try{
			connector = new NioSocketConnector();
			ObjectSerializationCodecFactory codecFactory = new ObjectSerializationCodecFactory();
			codecFactory.setEncoderMaxObjectSize(Integer.MAX_VALUE);
			codecFactory.setDecoderMaxObjectSize(Integer.MAX_VALUE);
			connector.getFilterChain().addLast("serialization", new ProtocolCodecFilter(codecFactory));
			connector.getSessionConfig().setUseReadOperation(true);
			cf = connector.connect(new InetSocketAddress(Ip, Port));
			//等待连接完成
			cf.awaitUninterruptibly();
			return cf.isConnected();
		}catch(Exception e){
			return false;
		}finally{
	        // Disposing in finally releases the connector's I/O resources on every path, including
	        // the successful one.
	        if (connector != null) connector.dispose();
		}
	}
}
