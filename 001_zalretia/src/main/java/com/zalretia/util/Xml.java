/*
 * Loads XML files with dom4j and reads or edits them through element paths written as names
 * separated by ">", where the first name must match the root element. getDocumentObj produces the
 * Document. The get methods only read it, while the set methods and removeElement change it in
 * memory and then rewrite the whole file through setDocumentToFile. Each path is resolved by the
 * recursive getElement, and addElement builds any levels that are missing. Callers load a Document
 * once and pass it to each later call, so every file write stores all the changes made so far.
 */
package com.zalretia.util;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Iterator;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;

public class Xml
{
	/**
	 * Used both as the reader's encoding when loading and as the declared encoding when writing
	 * back.
	 */
	public static final String XmlDefaultEncode = "utf-8";

	/**
	 * Runs the usual sequence: load once, set two values, then remove an element, with each of the
	 * three calls rewriting the file.
	 */
	public static void main(String[] args) 
	{
		String FilePath = "D:/Siang2.0/tomcat6.0/webapps/siang/config/partition.xml";
		String Value = "D:/abc";
		try 
		{
			Document doc = Xml.getDocumentObj(FilePath);
			Xml.setElementValue(doc, FilePath, "Siang>Partition>abc>Location", "/abc");
			Xml.setElementValue(doc, FilePath, "Siang>Partition>abc>PhysicLocation", Value);
			Xml.removeElement(doc, FilePath, "Siang>Partition>分区1");
		}catch(Exception e){}
	}
	/**
	 * 生成Document对象
	 * @param path 传入加载路径
	 * @return 返回Document对象
	 */
	public static Document getDocumentObj(String path)throws Exception
	{
		// Returns null for an empty path, a path that is not a regular file, or a parse failure
		// that has been logged, so callers must check for null before use.
		if((path==null)||(path.length()==0))return null;
		if(!new File(path).isFile()) return null;//判断文件是否存在
		Document document = null;
		try
		{
			SAXReader reader = new SAXReader();
			//禁止加载外部实体
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			reader.setEncoding(Xml.XmlDefaultEncode);
			document = reader.read(new File(path));
		}
		catch(Exception e)
		{
			Log.v_error(e);
			return null;
		}
		finally
		{
		}
		return document;
	}
	/**
	 * 取属性
	 * @param Nodes 传入节点路径,如SrvManagerWatch>temp，必须从根子节点开始输入，第2级以后以中转符号(>)分开
	 * @param AttribeId 传入属性关键字
	 */
	public static String getElementAttrib(Document doc,String Nodes,String AttribeId)throws Exception
	{
		if(doc==null)return null;
		if((Nodes==null)||(Nodes.length()==0))return null;
		if((AttribeId==null)||(AttribeId.length()==0))return null;
		
		String rootElementName = "";
		String subElementPath = "";
		
		// Splits at the first ">", so "Siang>Partition>abc" gives root "Siang" and subpath
		// "Partition>abc". A path that starts with ">" has indexOf 0 and is taken whole as the
		// root name.
		if(Nodes.indexOf(">") > 0)
		{
			rootElementName = Nodes.substring(0, Nodes.indexOf(">"));
			if(Nodes.length()>Nodes.indexOf(">"))subElementPath = Nodes.substring(Nodes.indexOf(">")+1);
		}
		else
		{
			rootElementName = Nodes;
			subElementPath = "";
		}
		
		try
		{
			if(doc==null)return null; //判断是否存在该节点
			Element root = doc.getRootElement();  //根节点
			// A root-name mismatch returns an empty string, while invalid arguments return null.
			if(!root.getName().equals(rootElementName))return "";
			if(root==null)return null;
			// An empty subpath resolves to the root itself. dom4j returns null for an attribute
			// the element does not have.
			return getElement(root,subElementPath).attributeValue(AttribeId);
		}
		catch(Exception e)
		{
			Log.v_error(e);
			throw e;
		}
		finally{}
	}
	
	/**
	 * 写属性
	 * @param Nodes 传入节点路径,如WebService,必须从根子节点开始输入，第2级以后以中转符号(>)分开
	 * @param AttribeId 传入属性关键字
	 * @param Value 传入属性值
	 */
	public static boolean setElementAttrib(Document doc,String Path,String Nodes,String AttribeId,String Value)throws Exception
	{
		if(doc==null)return false;
		if((Nodes==null)||(Nodes.length()==0))return false;
		if((AttribeId==null)||(AttribeId.length()==0))return false;
		
		String rootElementName = "";
		String subElementPath = "";
		
		if(Nodes.indexOf(">") > 0)
		{
			rootElementName = Nodes.substring(0, Nodes.indexOf(">"));
			if(Nodes.length()>Nodes.indexOf(">"))subElementPath = Nodes.substring(Nodes.indexOf(">")+1);
		}
		else
		{
			rootElementName = Nodes;
			subElementPath = "";
		}
		
		try
		{
			if(doc==null)return false; //判断是否存在该节点
			Element root = doc.getRootElement();  //根节点
			if(!root.getName().equals(rootElementName))return false;
			if(root==null)return false;
			// Unlike setElementValue, a missing element is not created, and the method returns
			// false without writing.
			Element el = getElement(root,subElementPath);
			if(el==null)return false;
			el.addAttribute(AttribeId, Value);
			// Writes the whole document, including any earlier unsaved changes, to Path.
			return setDocumentToFile(doc, Path,Xml.XmlDefaultEncode);
		}
		catch(Exception e)
		{
			Log.v_error(e);
			throw e;
		}
		finally{}
	}
	/**
	 * 获取节点值
	 * @param Nodes 传入节点路径,如WebService,必须从根子节点开始输入，第2级以后以中转符号(>)分开
	 * @return 返回节点值
	 */
	public static String getElementValue(Document doc,String Nodes)throws Exception
	{
		if(doc==null)return null;
		if((Nodes==null)||(Nodes.length()==0))return null;

		String rootElementName = "";
		String subElementPath = "";
		
		if(Nodes.indexOf(">") > 0)
		{
			rootElementName = Nodes.substring(0, Nodes.indexOf(">"));
			if(Nodes.length()>Nodes.indexOf(">"))subElementPath = Nodes.substring(Nodes.indexOf(">")+1);
		}
		else
		{
			rootElementName = Nodes;
			subElementPath = "";
		}
		
		try
		{
			if(doc==null)return null; //判断是否存在该节点
			Element root = doc.getRootElement();  //根节点
			if(!root.getName().equals(rootElementName))return null;
			if(root==null)return null;
			return getElement(root,subElementPath).getText();
		}
		catch(Exception e)
		{
			Log.v_error(e);
			throw e;
		}
		finally{}
	}
	
	/**
	 * 设置节点值
	 * @param Nodes 传入节点路径,如WebService,必须从根子节点开始输入，第2级以后以中转符号(>)分开
	 * @param Value 传入节点值
	 */
	public static boolean setElementValue(Document doc,String Path,String Nodes,String Value)throws Exception
	{
		if(doc==null)return false;
		if((Nodes==null)||(Nodes.length()==0))return false;

		String rootElementName = "";
		String subElementPath = "";
		
		if(Nodes.indexOf(">") > 0)
		{
			rootElementName = Nodes.substring(0, Nodes.indexOf(">"));
			if(Nodes.length()>Nodes.indexOf(">"))subElementPath = Nodes.substring(Nodes.indexOf(">")+1);
		}
		else
		{
			rootElementName = Nodes;
			subElementPath = "";
		}
		
		try
		{
			if(doc==null)return false; //判断是否存在该节点
			Element root = doc.getRootElement();  //根节点
			if(!root.getName().equals(rootElementName))return false;
			if(root==null)return false;
			// Updates the element if it exists. Otherwise addElement creates it and any missing
			// ancestors, so "Partition>abc>Location" under an empty root gains all three levels.
			Element el = getElement(root,subElementPath);
			if( el != null)
				el.setText(Value);
			else{
				addElement(root,subElementPath).setText(Value);
			}
			return setDocumentToFile(doc, Path,Xml.XmlDefaultEncode);
		}
		catch(Exception e)
		{
			Log.v_error(e);
			throw e;
		}
		finally{}
	}
	
	/**
	 * 获取子节点集合
	 * @param Nodes 传入节点路径，如ExServer>a
	 * @return 返回该节点下子节点的集合,如果没有子节点,则函数返回null
	 */
	public static String[] getChildElements(Document doc,String Nodes)throws Exception
	{
		if(doc==null)return null;
		if((Nodes==null)||(Nodes.length()==0))return null;
		
		try
		{
			if(doc==null)return null; //判断是否存在该节点
			Element root = doc.getRootElement();  //根节点
			if(root==null)return null;
			// Unlike the other accessors, this path starts below the root, so the root's own name
			// is not part of Nodes.
			Element LastNodes = getElement(root,Nodes);
			List list = LastNodes.elements();
			
			Iterator iter = list.iterator();
			String[] ElementsArray = null;
			// Names are collected in document order, and repeated child names appear once for each
			// occurrence. A node with no children gives null instead of an empty array.
			if((list!=null)&&(list.size()>0))
			{
				ElementsArray = new String[list.size()];
				int i =0;				
				while(iter.hasNext())
				{
					Element ele = (Element)iter.next();
					ElementsArray[i]=ele.getName();
					i++;
				}
			}
			if((ElementsArray!=null)&&(ElementsArray.length>0))
				return ElementsArray;
			return null;	
		}
		catch(Exception e)
		{
			throw e;
		}
		finally
		{	
		}
	}
	/**
	 * 移除指定节点
	 * @param doc 传入加载的Document对象
	 * @param ElementPath 传入Element路径,如SrvManagerWatch>temp，必须从根子节点开始输入，第2级以后以中转符号(>)分开
	 * @return 成功与否
	 */
	public static boolean removeElement(Document doc,String FilePath,String ElementPath)
	{
		if((ElementPath==null)||(ElementPath.length()==0))return false;
		if((FilePath==null)||(FilePath.length()==0))return false;
		try
		{		
			String rootElementName = "";
			String subElementPath = "";
				
			if(ElementPath.indexOf(">") > 0)
			{
				rootElementName = ElementPath.substring(0, ElementPath.indexOf(">"));
				if(ElementPath.length()>ElementPath.indexOf(">"))subElementPath = ElementPath.substring(ElementPath.indexOf(">")+1);
			}
			else
			{
				rootElementName = ElementPath;
				subElementPath = "";
			}
			Element root = null;
			// A missing document or element counts as nothing to remove and returns true. Any
			// exception is turned into false instead of being thrown.
			if(doc==null)return true; //判断是否存在该节点
			root = doc.getRootElement();  //根节点
			if(!root.getName().equals(rootElementName))return false;

			Element e=getElement(root,subElementPath);
			if(e==null)return true;

			// Only the first child matching each path segment is removed, and same-named siblings
			// stay in place.
			if(!e.getParent().remove(e))return false;

			// The file is written only after a successful removal, so a failed removal leaves it
			// unchanged.
			setDocumentToFile(doc, FilePath,Xml.XmlDefaultEncode);
		}
		catch(Exception ex){return false;}
		finally{}
		return true;
	}
	/**
	 * 加入节点
	 * @param subpath 传入节点路径,如WebService>temp，从element的子节点开始输入，以中转符号(>)分开
	 * @return 返回Element对象 
	 */
	private static Element addElement(Element element,String subpath)
	{
		if(element==null) return null;
		if((subpath==null)||(subpath.length()==0))return null;
		
		Element parent=null;
		String subname="";
		
		if(subpath.indexOf(">")>0)
		{
			// Splits at the last ">": "a>b>c" gives parent path "a>b" and new name "c". The parent
			// is then found, or built by recursion.
			String parentsubpath=subpath.substring(0, subpath.lastIndexOf(">"));
			
			parent=getElement(element,parentsubpath);
			if(parent==null)parent=addElement(element,parentsubpath);
			if(subpath.length()>subpath.lastIndexOf(">"))
				subname=subpath.substring(subpath.lastIndexOf(">")+1);
			else
				subname="";
		}
		else
		{
			parent=element;
			subname=subpath;
		}
		if(parent==null)return null;
		if((subname==null)||(subname.length()==0))return null;
		
		// Reuses an existing child with the same name, so repeated calls never add duplicate
		// elements.
		if(getElement(parent,subname)!=null) return getElement(parent,subname);
		
		return parent.addElement(subname);
	}
	
	/**
	 * 获取对应的节点。
	 * @param subpath 传入节点路径,如WebService>temp，从element的子节点开始输入，以中转符号(>)分开
	 * @return 返回Element对象
	 */
	private static Element getElement(Element element,String subpath)
	{
		if(element==null)return null;//判断是否存在该节点	
		// An empty subpath means the starting element itself, which is how a path naming only the
		// root resolves to the root.
		if((subpath==null)||(subpath.length()==0))return element;
		
		Element parent=null;
		String subname="";
		
		if(subpath.indexOf(">")>0)
		{
			// Resolves everything before the last ">" recursively, and then searches that
			// element's children for the final name.
			String parentsubpath=subpath.substring(0, subpath.lastIndexOf(">"));
			parent=getElement(element,parentsubpath);
			if(subpath.length()>subpath.lastIndexOf(">"))
				subname=subpath.substring(subpath.lastIndexOf(">")+1);
			else
				subname="";
		}
		else
		{
			parent=element;
			subname=subpath;
		}
		if(parent==null)return null;
		if((subname==null)||(subname.length()==0))return null;
		
		Iterator i = parent.elementIterator();
		while (i.hasNext())
		{
			Element e = (Element) i.next();
			// Only direct children are checked, and the first one whose name matches is returned.
			if(e.getName().equals(subname))return e;
		}
		return null;
	}
	
	/**
	 * 获取根Element
	 * @param doc 获取Element的源document对象
	 */
	private static Element getRootElement(Document doc)
	{
		return doc.getRootElement();
	}

	/**
	 * 将Document写回文件
	 */
	private static boolean setDocumentToFile(Document doc,String fileName,String charset)throws Exception
	{
		XMLWriter output = null;
		try
		{
	    	// Pretty printing re-indents the entire file, so its original whitespace layout is not
	    	// kept.
	    	OutputFormat format = OutputFormat.createPrettyPrint();
	    	format.setEncoding(charset);//指定XML编码
	    	// The file is created or truncated before writing, and any exception propagates to the
	    	// caller.
	    	output = new XMLWriter(new FileOutputStream(new File(fileName)),format);
	    	output.write(doc);
		}
		catch (Exception e)
		{
			throw e;
		}
		finally
		{
			// Closing in finally flushes the output and releases the file even if writing fails.
			if(output!=null)output.close();
		}
		return true;
	}
}
