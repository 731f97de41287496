/*
 * Talks to a search and indexing server on the local machine at SearchParameters.SearchPort, using
 * MINA with Java object serialization. Each networked method opens its own connector, sets it up
 * the same way and disposes it in finally, so no connection or state is shared between calls.
 * TestConnectionToMina only connects. The three request methods send the caller's Object[]
 * (callers put an operation name first) and block for a single reply. IsSupportFullText is a plain
 * lookup that SearchResponseCheck uses to decide whether a file type is indexed at all.
 */
package com.zalretia.extend.search;

import java.net.InetSocketAddress;

import org.apache.mina.core.future.ConnectFuture;
import org.apache.mina.core.future.ReadFuture;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.filter.codec.serialization.ObjectSerializationCodecFactory;
import org.apache.mina.transport.socket.nio.NioSocketConnector;

/**
 * Stateless static helpers. The class is package-private, so only classes in the search package
 * can call it.
 */
class SearchClient
{
	// 判断是否支持
	public static boolean IsSupportFullText(String DocType)
	{
		// A null or empty type is never supported.
		if(DocType == null || DocType.length() == 0)
		{
			return false;
		}
		
		// Linear, case-sensitive exact match against SupportFullText: "pdf" returns true, while
		// "PDF" or ".pdf" returns false.
		for(int i = 0; i < SearchParameters.SupportFullText.length; i++)
		{
			if(DocType.equals(SearchParameters.SupportFullText[i]))
			{
				return true;
			}
		}
		
		return false;
	}
	
	// 测试对Mina的连接
	public static boolean TestConnectionToMina()
	{
		// Declared outside the try so that finally can dispose whatever connector was created.
		NioSocketConnector connector = null;
		ConnectFuture connectFuture = null;
		try
		{
			// 创建客户端连接器  
			connector = new NioSocketConnector();  
			// 设置编码过滤器  
			ObjectSerializationCodecFactory osf = new ObjectSerializationCodecFactory();  
			// Both encoder and decoder limits are raised to Integer.MAX_VALUE so the codec's
			// default size check does not reject large requests or result tables.
			osf.setEncoderMaxObjectSize(Integer.MAX_VALUE);  
			osf.setDecoderMaxObjectSize(Integer.MAX_VALUE);  
			// The filter must be in the chain before connect so that the new session is built with
			// it.
			connector.getFilterChain().addLast("serialization", new ProtocolCodecFilter(osf));  
			// 设置读类型  
			connector.getSessionConfig().setUseReadOperation(true);  
			// 连接到服务器 
			connectFuture = connector.connect(new InetSocketAddress("127.0.0.1", SearchParameters.SearchPort));  
			// 等待连接完成  
			connectFuture.awaitUninterruptibly();
			// Only reports whether the connection was established; nothing is sent. A refused or
			// timed-out connect gives false.
			return connectFuture.isConnected();
		}
		catch(Exception e)
		{
			// Any exception, including one from connector setup, is read as "not reachable".
			return false;
		}
		finally
		{
			if(connector != null)
			{
				// Runs on every path, including the successful return, and releases the
				// connector's I/O resources together with its session.
				connector.dispose();
			}
		}
	}
	
	// 更新索引
	public static void UpdateIndex(Object[] Args) throws Exception
	{
		// A null request is a no-op, and nothing is sent.
		if(Args == null)
		{
			return;
		}
		
		NioSocketConnector connector = null;
		ConnectFuture connectFuture = null;
		try
		{
			// 创建客户端连接器  
			connector = new NioSocketConnector();  
			// 设置编码过滤器  
			ObjectSerializationCodecFactory osf = new ObjectSerializationCodecFactory();  
			osf.setEncoderMaxObjectSize(Integer.MAX_VALUE);  
			osf.setDecoderMaxObjectSize(Integer.MAX_VALUE);  
			connector.getFilterChain().addLast("serialization", new ProtocolCodecFilter(osf));  
			// 设置读类型  
			connector.getSessionConfig().setUseReadOperation(true);  
			// 连接到服务器 
			connectFuture = connector.connect(new InetSocketAddress("127.0.0.1", SearchParameters.SearchPort));  
			// 等待连接完成  
			connectFuture.awaitUninterruptibly();  
			// If the connection fails, the request is dropped with no exception, so callers cannot
			// see it.
			if (connectFuture.isConnected()) 
			{  
				// 发送消息  
				connectFuture.getSession().write(Args);  
				// 阻塞等待消息返回  
				ReadFuture readFuture = connectFuture.getSession().read();  
				// Unlike the query methods, this wait has no time limit. The reply content is
				// discarded, so the wait only holds the call until the server answers.
				readFuture.awaitUninterruptibly();  
				// 接收服务器返回的结果  
				readFuture.getMessage();  
			} 
		}
		catch(Exception e)
		{
			// Errors propagate; the SearchResponseCheck callers catch and log them.
			throw e;
		}
		finally
		{
			if(connector != null)
			{
				connector.dispose();
			}
		}
	}
	
	// 获取搜索结果总个数
	public static int GetSearchNumber(Object[] Args) throws Exception
	{
		// A null request means 0 hits, and no connection is made.
		if(Args == null)
		{
			return 0;
		}
		
		NioSocketConnector connector = null;
		ConnectFuture connectFuture = null;
		try
		{
			// 创建客户端连接器  
			connector = new NioSocketConnector();  
			// 设置编码过滤器  
			ObjectSerializationCodecFactory osf = new ObjectSerializationCodecFactory();  
			osf.setEncoderMaxObjectSize(Integer.MAX_VALUE);  
			osf.setDecoderMaxObjectSize(Integer.MAX_VALUE);  
			connector.getFilterChain().addLast("serialization", new ProtocolCodecFilter(osf));  
			// 设置读类型  
			connector.getSessionConfig().setUseReadOperation(true);  
			// 连接到服务器 
			connectFuture = connector.connect(new InetSocketAddress("127.0.0.1", SearchParameters.SearchPort));  
			// 等待连接完成  
			connectFuture.awaitUninterruptibly();  
			if (connectFuture.isConnected()) 
			{  
				// 发送消息  
				connectFuture.getSession().write(Args);  
				// 阻塞等待消息返回  
				ReadFuture readFuture = connectFuture.getSession().read();  
				// The reply wait is bounded by the connector's connect-timeout value, reused here
				// as a read timeout.
				readFuture.awaitUninterruptibly(connector.getConnectTimeoutMillis());  
				// 接收服务器返回的结果  
				Object Result = readFuture.getMessage();  
				if(Result != null)
				{
					// The server must reply with an Integer, which is unboxed. Any other type
					// throws ClassCastException to the caller.
					return (Integer)Result;
				}
				else
				{
					return 0;
				}
			} 
			else
			{
				// A failed connection is reported as zero results, not as an error.
				return 0;
			}
		}
		catch(Exception e)
		{
			throw e;
		}
		finally
		{
			if(connector != null)
			{
				connector.dispose();
			}
		}
	}
	
	// 获取搜索结果
	public static String[][] GetSearchResult(Object[] Args) throws Exception
	{
		// A null request gives null, and no connection is made.
		if(Args == null)
		{
			return null;
		}
		
		NioSocketConnector connector = null;
		ConnectFuture connectFuture = null;
		try
		{
			// 创建客户端连接器  
			connector = new NioSocketConnector();  
			// 设置编码过滤器  
			ObjectSerializationCodecFactory osf = new ObjectSerializationCodecFactory();  
			osf.setEncoderMaxObjectSize(Integer.MAX_VALUE);  
			osf.setDecoderMaxObjectSize(Integer.MAX_VALUE);  
			connector.getFilterChain().addLast("serialization", new ProtocolCodecFilter(osf));  
			// 设置读类型  
			connector.getSessionConfig().setUseReadOperation(true);  
			// 连接到服务器 
			connectFuture = connector.connect(new InetSocketAddress("127.0.0.1", SearchParameters.SearchPort));  
			// 等待连接完成  
			connectFuture.awaitUninterruptibly();  
			if (connectFuture.isConnected()) 
			{  
				// 发送消息  
				connectFuture.getSession().write(Args);  
				// 阻塞等待消息返回  
				ReadFuture readFuture = connectFuture.getSession().read();  
				// Same bounded wait as GetSearchNumber.
				readFuture.awaitUninterruptibly(connector.getConnectTimeoutMillis());  
				// 接收服务器返回的结果  
				Object Result = readFuture.getMessage();  
				if(Result != null)
				{
					// The reply must be a String[][]; any other type throws ClassCastException.
					return (String[][])Result;
				}
				else
				{
					return null;
				}
			} 
			else
			{
				// A failed connection gives null, the same as an empty reply, so callers cannot
				// tell the two apart.
				return null;
			}
		}
		catch(Exception e)
		{
			throw e;
		}
		finally
		{
			if(connector != null)
			{
				connector.dispose();
			}
		}
	}
}
