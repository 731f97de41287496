/*
 * Stores and reads free-form properties of documents in the table v_expand_property. Each row is
 * keyed by parent folder path, document name and property name. Every method first checks its
 * arguments, then sends one SQL statement with bound parameters through Bridge.Link to DBModule,
 * using "getQueryResult" for reads and "doExecute" for writes. The class has no fields, so
 * instances share no state and any instance gives the same results. Errors raised inside a
 * database call are logged with Log.v_error and turned into 0, null or false. A failure therefore
 * looks much like an empty result to the caller.
 */
package com.zalretia.extend.property;

import com.zalretia.bridge.Bridge;
import com.zalretia.util.Log;
import com.zalretia.util.StringUtils;

import java.util.ArrayList;

/**
 * 应用数据层实现类
 *  插件用户数据表结构:
 *  CREATE TABLE `v_expand_property` (
 `id` varchar(32) NOT NULL,
 `s_parentpath` varchar(255) DEFAULT NULL,
 `s_docname` varchar(255) DEFAULT NULL,
 `s_propertyname` varchar(255) DEFAULT NULL,
 `s_propertytype` varchar(32) DEFAULT NULL,
 `s_propertyvalue` varchar(128) DEFAULT NULL,
 PRIMARY KEY (`id`),
 INDEX `v_expand_property_propertyname` (`s_propertyname`)
 )ENGINE=InnoDB DEFAULT CHARACTER SET=utf8;
 *
 */
public class ExpandPropertyDaoImpl implements ExpandPropertyDao {



    /**
     * A null or empty path or name returns 0 without querying. count(id) always gives one row with
     * one cell, and that cell is parsed as the answer. A database error or a non-numeric cell goes
     * to the catch and also returns 0, so 0 can mean either no properties or a failed query.
     */
    public int getDocPropertyNum(String s_parentPath, String s_docName) throws Exception {
        if(null == s_parentPath || s_parentPath.length() == 0){
            return 0;
        }
        if(null == s_docName || s_docName.length() == 0){
            return 0;
        }
        try{

            String sql = "select count(id) from v_expand_property where s_parentpath=? and s_docname = ?";

            ArrayList<String[]> result = (ArrayList<String[]>)Bridge.Link("DBModule",
                                                               "getQueryResult",new Object[]{sql,
                                                                                  new Object[]{s_parentPath,s_docName}});
            String[][] StrResult = StringUtils.getStringsFromArrayList(result,1);
            if(null == StrResult || StrResult.length <= 0){
                return 0;
            }else{
                return Integer.parseInt(StrResult[0][0]);
            }

        }
        catch (Exception e) {
            Log.v_error(e);
            return 0;
        }

    }


    /**
     * Each row is {name, value, type}, which is the column order of the select. The method returns
     * null for a bad argument, for no matching rows or for an error, and never returns an empty
     * array.
     */
    public String[][] getDocProperty(String s_parentPath, String s_docName, String s_OrderName, String s_OrderType) throws Exception {

        if(null == s_parentPath || s_parentPath.length() == 0){

            return  null;
        }
        if(null == s_docName || s_docName.length() == 0){

            return  null;
        }

        try{

            StringBuffer getDocPropertySql = new StringBuffer(
                    "select s_propertyname,s_propertyvalue,s_propertytype from v_expand_property where s_parentpath=? and s_docname = ?");
            // 排序字段与排序方法直接拼入SQL，只接受字段名、空格和逗号
            if(null != s_OrderName && s_OrderName.length() != 0
                    && s_OrderName.matches("[\\w\\s,]+")
                    && String.valueOf(s_OrderType).matches("[\\w\\s]*")) {
                // The order clause is spliced into the SQL text, so only inputs that pass both
                // patterns are used. For example, "s_propertyname" with "desc" passes. A name
                // containing ';' fails the check, the clause is skipped and the rows come back
                // unsorted. A null s_OrderType passes because String.valueOf(null) is "null",
                // which matches [\w\s]*. The ternary then appends nothing in its place.
                getDocPropertySql.append("order by "+s_OrderName + " " + (null == s_OrderType ? "" : s_OrderType));
            }
            // The bare braces below only scope the call; they change nothing at runtime.
            ArrayList<String[]> result = null;
            {
                result = (ArrayList<String[]>)Bridge.Link("DBModule",
                        "getQueryResult",new Object[]{getDocPropertySql.toString(),
                                new Object[]{s_parentPath,s_docName}});
            }
            if(null != result && result.size() > 0)
            {
                return StringUtils.getStringsFromArrayList(result,3);
            }
            else
            {
                return  null;
            }

        }
        catch (Exception e) {
            Log.v_error(e);
            return null;
        }

    }

    /**
     * There is no WHERE and no DISTINCT, so one {name, type} row comes back per stored record. A
     * name used on ten documents appears ten times.
     */
    public String[][] getAllPropertyName() throws Exception {
        try{

            StringBuffer getDocPropertySql = new StringBuffer(
                    "select s_propertyname , s_propertytype from v_expand_property");
            ArrayList<String[]> result = null;
            {
                result = (ArrayList<String[]>)Bridge.Link("DBModule",
                        "getQueryResult",new Object[]{getDocPropertySql.toString(),
                                new Object[]{}});
            }
            if(null != result && result.size() > 0)
            {
                return StringUtils.getStringsFromArrayList(result,2);
            }
            else
            {
                return  null;
            }

        }
        catch (Exception e) {
            Log.v_error(e);
            return null;
        }


    }

    /**
     * DISTINCT collapses repeats. More than one row comes back only when the same name was stored
     * with different types, because addDocProperty does not check the type against existing rows.
     */
    public String[][] getTypeByName(String s_propertyName) throws Exception {
        if(null == s_propertyName || s_propertyName.length() == 0){

            return  null;
        }

        try{

            StringBuffer getDocPropertySql = new StringBuffer(
                    "select distinct s_propertytype from v_expand_property where s_propertyname = ?");
            ArrayList<String[]> result = null;
            {
                result = (ArrayList<String[]>)Bridge.Link("DBModule",
                        "getQueryResult",new Object[]{getDocPropertySql.toString(),
                                new Object[]{s_propertyName}});
            }
            if(null != result && result.size() > 0)
            {
                return StringUtils.getStringsFromArrayList(result,1);
            }
            else
            {
                return  null;
            }

        }
        catch (Exception e) {
            Log.v_error(e);
            return null;
        }


    }

    /**
     * Only the name is checked. The type is bound exactly as given, so a null type compares with
     * NULL in SQL, which is never true, and no rows are found.
     */
    public String[][] getValue(String s_propertyName, String s_propertyType) throws Exception {
        if(null == s_propertyName || s_propertyName.length() == 0){

            return  null;
        }

        try{

            StringBuffer getDocPropertySql = new StringBuffer(
                    "select distinct s_propertyvalue from v_expand_property where s_propertyname = ? and s_propertytype = ?");
            ArrayList<String[]> result = null;
            {
                result = (ArrayList<String[]>)Bridge.Link("DBModule",
                        "getQueryResult",new Object[]{getDocPropertySql.toString(),
                                new Object[]{s_propertyName,s_propertyType}});
            }
            if(null != result && result.size() > 0)
            {
                return StringUtils.getStringsFromArrayList(result,1);
            }
            else
            {
                return  null;
            }

        }
        catch (Exception e) {
            Log.v_error(e);
            return null;
        }


    }

    /**
     * More than one {value, type} row can match, because addDocProperty inserts without checking
     * whether the name already exists on the document.
     */
    public String[][] getOneDocProperty(String s_parentPath, String s_docName, String s_propertyname) throws Exception {
        if(null == s_parentPath || s_parentPath.length() == 0){

            return  null;
        }
        if(null == s_docName || s_docName.length() == 0){

            return  null;
        }
        if(null == s_propertyname || s_propertyname.length() == 0){

            return  null;
        }
        try{

            String sql = "select s_propertyvalue,s_propertytype from v_expand_property where s_parentpath=? and s_docname = ? and s_propertyname = ?";

            // 返回查询结果
            ArrayList<String[]> result = (ArrayList<String[]>)Bridge.Link("DBModule",
                                              "getQueryResult",new Object[]{sql,
                                              new Object[]{s_parentPath,s_docName,s_propertyname}});

            // The result goes to the conversion without the null or size check that the other
            // readers make.
            String[][] StrResult = StringUtils.getStringsFromArrayList(result,2);

            return StrResult;

        }
        catch (Exception e) {
            Log.v_error(e);
            return null;
        }

    }

    /**
     * The old value is part of the WHERE, so only rows whose current value equals it are changed.
     * If the value was changed in between, nothing is updated. true only means doExecute did not
     * throw; it says nothing about how many rows matched.
     */
    public boolean modifyDocProperty(String s_parentPath, String s_docName, String s_propertyname, String s_propertytype, String s_oldpropertyvalue, String s_newpropertyvalue) throws Exception {
        if(null == s_parentPath || s_parentPath.length() == 0){
            return  false;
        }
        if(null == s_docName || s_docName.length() == 0){
            return  false;
        }
        if(null == s_propertyname || s_propertyname.length() == 0){
            return  false;
        }
        if(null == s_propertytype || s_propertytype.length() == 0){
            return  false;
        }
        if(null == s_oldpropertyvalue || s_oldpropertyvalue.length() == 0){
            return  false;
        }
        if(null == s_newpropertyvalue || s_newpropertyvalue.length() == 0){
            return  false;
        }
        try{

            // The new value is bound first because the SET placeholder comes before the five WHERE
            // placeholders.
            String modifyDocPropertySql = "update v_expand_property set s_propertyvalue = ? where s_parentpath = ? and s_docname = ? and s_propertyname = ? and s_propertytype = ? and s_propertyvalue=?";
            Bridge.Link("DBModule","doExecute",new Object[]{
                                            modifyDocPropertySql,
                                            new Object[]{
                                                        s_newpropertyvalue,
                                                        s_parentPath,
                                                        s_docName,
                                                        s_propertyname,
                                                        s_propertytype,
                                                        s_oldpropertyvalue}});
            return true;
        } catch (Exception e) {
            Log.v_error(e);
            return false;
        }

    }

    /**
     * This matches on name only, so every row with that name on the document is removed, whatever
     * its type or value.
     */
    public boolean deleteDocProperty(String s_parentPath, String s_docName, String s_propertyname) throws Exception {
        if(null == s_parentPath || s_parentPath.length() == 0){
            return  false;
        }
        if(null == s_docName || s_docName.length() == 0){
            return  false;
        }
        if(null == s_propertyname || s_propertyname.length() == 0){
            return  false;
        }
        try{

            String deleteDocPropertySql = "delete from v_expand_property where s_parentpath=? and s_docname=? and s_propertyname=?";
            Bridge.Link("DBModule","doExecute",new Object[]{
                            deleteDocPropertySql,
                            new Object[]{
                                        s_parentPath,
                                        s_docName,
                                        s_propertyname
                                    }});
            return true;
        } catch (Exception e) {
            Log.v_error(e);
            return false;
        }

    }

    /**
     * The insert is unconditional. A caller that wants one row per name must call isExistProperty
     * first, or the same name will appear more than once on a document.
     */
    public boolean addDocProperty(String s_parentPath, String s_docName, String s_propertyname, String s_propertytype, String s_propertyvalue) throws Exception {
        if(null == s_parentPath || s_parentPath.length() == 0){
            return  false;
        }
        if(null == s_docName || s_docName.length() == 0){
            return  false;
        }
        if(null == s_propertyname || s_propertyname.length() == 0){
            return  false;
        }
        if(null == s_propertytype || s_propertytype.length() == 0){
            return  false;
        }
        if(null == s_propertyvalue || s_propertyvalue.length() == 0){
            return  false;
        }
        try{
            // Each insert gets a fresh primary key from getRandomId. The id column is varchar(32).
            String id = StringUtils.getRandomId();
            String addDocPropertySql = "insert into v_expand_property(id,s_parentpath,s_docname,s_propertyname,s_propertytype,s_propertyvalue) values(?,?,?,?,?,?)";
            Bridge.Link("DBModule","doExecute",new Object[]{
                                            addDocPropertySql,
                                            new Object[]{id,
                                                        s_parentPath,
                                                        s_docName,
                                                        s_propertyname,
                                                        s_propertytype,
                                                        s_propertyvalue}});
            return true;
        } catch (Exception e) {
            Log.v_error(e);
            return false;
        }

    }

    /**
     * Any returned row means the property exists. A database error also gives false, the same as
     * not found.
     */
    public boolean isExistProperty(String s_parentPath, String s_docName, String s_propertyname) throws Exception {
        if(null == s_parentPath || s_parentPath.length() == 0){

            return  false;
        }
        if(null == s_docName || s_docName.length() == 0){

            return  false;
        }
        if(null == s_propertyname || s_propertyname.length() == 0){

            return  false;
        }
        try{

            String getDocPropertySql = "select s_propertyname from v_expand_property where s_parentpath=? and s_docname = ? and s_propertyname = ?";

            ArrayList<String[]> result = (ArrayList<String[]>)Bridge.Link("DBModule",
                    "getQueryResult",new Object[]{getDocPropertySql,
                            new Object[]{s_parentPath,s_docName,s_propertyname}});
            if(null != result && result.size() > 0)
            {
                return true;
            }
            else
            {
                return  false;
            }
        }
        catch (Exception e) {
            Log.v_error(e);
            return false;
        }

    }

    /**
     * This method is not part of ExpandPropertyDao. It matches s_parentpath exactly, so only rows
     * directly in s_oldPath move and deeper folders are untouched. ResponseCheck_renameDir calls
     * it once per stored path to cover those deeper folders.
     */
    public boolean modifyPath(String s_oldPath, String s_newPath) throws Exception {
        if(null == s_oldPath || s_oldPath.length() == 0){
            return  false;
        }
        if(null == s_newPath || s_newPath.length() == 0){
            return  false;
        }
        try{
            String sql = "update v_expand_property  set s_parentpath = ? where  s_parentpath = ?";
            Bridge.Link("DBModule", "doExecute",new Object[]{sql, new Object[]{s_newPath,s_oldPath}});
            return true;
        }
        catch (Exception e) {
            Log.v_error(e);
            return false;
        }

    }





}
