/*
 * Contract for adding and listing user comments on a document identified by parent path and name.
 */
package com.zalretia.extend.comment;

public interface CommentDao
{
	public boolean addUserComment(String s_parentPath,String s_docName,String s_commentContent,String s_userName)throws Exception;
	public String[][] getUserComment(String s_parentPath,String s_docName)throws Exception;
}
