/*
 * Names the local database "dafeng_helper" (version 2), along with its table and column names and
 * the SQL that creates or extends the tables. The column-name fields are non-final static strings.
 * Each CREATE statement is a static final string concatenated from them during class
 * initialization, so a later reassignment of a name changes no SQL already built. The headlines
 * table also has two ALTER statements that add its edition and fileContent columns.
 */
package com.torrara.dafeng.util.constants;

/**
 * 数据库字段名集合
 * 
 */
public class Variable {
	/**
	 * 数据库名称
	 * 
	 */
	public static final String DB_NAME = "dafeng_helper";

	/**
	 * 数据库版本号
	 * 
	 */
	public static final int DB_VERSION = 2;
	/**
	 * 创建测试表
	 */
	public static final String testtable = "create table test("
			+
			// 主健自增
			"id integer primary key autoincrement,"
			+ "name varchar(50) not null," + "type varchar(10) not null,"
			+ "data varchar(30)" + ")";

	/**
	 * 详情侧边栏目表表名
	 */
	public static String T_TABLE_MENU = "t_table_menu";
		
	/**
	 * 序号
	 */
	public static String T_TABLE_DISORDER = "t_disorder";
	
	/**
	 * 内容功能
	 */
	public static String T_TABLE_FUN = "t_fun";
	
	/**
	 * 栏目id
	 */
	public static String T_TABLE_ID = "t_id";
	
	/**
	 * 是否删除
	 */
	public static String T_TABLE_ISDEL = "t_isdel";
	
	/**
	 * 层级
	 */
	public static String T_TABLE_LV = "t_lv";
	
	/**
	 * 栏目名称
	 */
	public static String T_TABLE_NAME = "t_name";
	
	/**
	 * 父类id
	 */
	public static String T_TABLE_PID = "t_pid";
	
	/**
	 * 列表样式
	 */
	public static String T_TABLE_STYLE = "t_style";
	
	/**
	 * 父类id
	 */
	public static String T_TABLE_PC_ID = "t_pc_id";
	
	/**
	 * 父类名称
	 */
	public static String T_TABLE_PC_NAME = "t_pc_name";
	
	/**
	 * 父父id
	 */
	public static String T_TABLE_PC_PID = "t_pc_pid";
	
	/**
	 * 创建功能菜单表
	 */
	public static final String TABLEMENUSQL = "create table "
			+ T_TABLE_MENU
			+ "("
			+ "id integer primary key autoincrement,"
			+ T_TABLE_DISORDER
			+ " varchar(50),"
			+ T_TABLE_FUN
			+ " varchar(50),"
			+ T_TABLE_ID
			+ " varchar(50),"
			+ T_TABLE_ISDEL
			+ " varchar(50),"
			+ T_TABLE_LV
			+ " varchar(50),"
			+ T_TABLE_NAME
			+ " varchar(50),"
			+ T_TABLE_PID
			+ " varchar(50),"
			+ T_TABLE_STYLE
			+ " varchar(50)," 
			+ T_TABLE_PC_ID
			+ " varchar(50)," 
			+ T_TABLE_PC_NAME
			+ " varchar(50)," 
			+ T_TABLE_PC_PID
			+ " varchar(50)" + ")";
	
	/************************************头条***********************************************/
	/**
	 * 头条表名
	 */
	public static String T_TABLE_HEADLINES = "t_table_headlines";
	
	/**
	 * 功能
	 */
	public static String T_TABLE_LIST_FUN = "t_list_fun";
	
	/**
	 * 列表样式
	 */
	public static String T_TABLE_LIST_STYLE = "t_list_style";
	
	/**
	 * 搜索栏目id
	 */
	public static String T_TABLE_LIST_SEARCH_COLUMNID = "t_list_search_columnid";
	
	/**
	 * 栏目id
	 */
	public static String T_TABLE_LIST_COLUMNID = "t_list_columnid";
	
	/**
	 * 发布时间
	 */
	public static String T_TABLE_LIST_CTIME = "t_list_ctime";
	
	/**
	 * 文章id
	 */
	public static String T_TABLE_LIST_ID = "t_list_id";
	
	/**
	 * 是否点击过
	 */
	public static String T_TABLE_LIST_ISCLICK = "t_list_isClick";
	
	/**
	 * 是否热点新闻
	 */
	public static String T_TABLE_LIST_ISHOT = "t_list_isHot";
	
	/**
	 * 是否推荐
	 */
	public static String T_TABLE_LIST_ISTJ = "t_list_isTj";
	
	/**
	 * 是否收藏
	 */
	public static String T_TABLE_LIST_ISCOLLECT = "t_list_iscollect";
	
	/**
	 * 小图
	 */
	public static String T_TABLE_LIST_SMALLPIC = "t_list_smallpic";
	
	/**
	 * 简介
	 */
	public static String T_TABLE_LIST_SUMMARY = "t_list_summary";
	
	/**
	 * 标题
	 */
	public static String T_TABLE_LIST_TITLE = "t_list_title";
	
	/**
	 * 专版内容
	 */
	public static String T_TABLE_LIST_EDITION = "t_list_edition";
	
	/**
	 * 混编列表内容列表
	 */
	public static String T_TABLE_LIST_FILECONTENT = "t_list_fileContent";
	
    /**
     * Creates the headlines table: an autoincrement id followed by 15 columns in declaration
     * order, from fun through fileContent. The flag and id columns are varchar(250) strings, title
     * is varchar(50), and edition and fileContent are text. SQLite does not enforce varchar
     * lengths. This statement already contains both columns that the two ALTER statements below
     * add, so those ALTERs only succeed on a headlines table that lacks them; SQLite rejects
     * adding a duplicate column. The statement must stay below the name fields it reads, because
     * Java rejects a simple-name forward reference in a static initializer.
     */
    public static final String TABLEHEADLINESSQL = "create table "
			+ T_TABLE_HEADLINES
			+ "("
			+ "id integer primary key autoincrement,"
			+ T_TABLE_LIST_FUN
			+ " varchar(250),"
			+ T_TABLE_LIST_STYLE
			+ " varchar(250),"
			+ T_TABLE_LIST_SEARCH_COLUMNID
			+ " varchar(250),"
			+ T_TABLE_LIST_COLUMNID
			+ " varchar(250),"
			+ T_TABLE_LIST_CTIME
			+ " varchar(250),"
			+ T_TABLE_LIST_ID
			+ " varchar(250),"
			+ T_TABLE_LIST_ISCLICK
			+ " varchar(250),"
			+ T_TABLE_LIST_ISHOT
			+ " varchar(250)," 
			+ T_TABLE_LIST_ISTJ
			+ " varchar(250)," 
			+ T_TABLE_LIST_ISCOLLECT
			+ " varchar(250)," 
			+ T_TABLE_LIST_SMALLPIC
			+ " varchar(250)," 
			+ T_TABLE_LIST_SUMMARY
			+ " varchar(250)," 
			+ T_TABLE_LIST_TITLE
			+ " varchar(50)," 
			+ T_TABLE_LIST_EDITION
			+ " text," 
			+ T_TABLE_LIST_FILECONTENT
			+ " text" + ")";
	/**
	 *  更新表添加  t_list_edition
	 */
	public static String ALTERTABLEHEADLINESQL_EDITION = "alter table "+T_TABLE_HEADLINES+" add "+T_TABLE_LIST_EDITION+" text;";
	
	/**
	 *  更新表添加  t_list_fileContent
	 */
	public static String ALTERTABLEHEADLINESQL_FILECONTENT = "alter table "+T_TABLE_HEADLINES+" add "+T_TABLE_LIST_FILECONTENT+" text;";
				
	/************************************顶部文章***********************************************/
	/**
	 * 详情顶部文章表名
	 */
	public static String T_TABLE_TOP = "t_table_top";
	
	/**
	 * 功能
	 */
	public static String T_TABLE_TOP_FUN = "t_top_fun";
	
	/**
	 * 列表样式
	 */
	public static String T_TABLE_TOP_STYLE = "t_top_style";
	
	/**
	 * 搜索栏目id
	 */
	public static String T_TABLE_TOP_SEARCH_COLUMNID = "t_top_search_columnid";
	
	/**
	 * 栏目id
	 */
	public static String T_TABLE_TOP_COLUMNID = "t_top_columnid";
	
	/**
	 * 文章id
	 */
	public static String T_TABLE_TOP_ID = "t_top_id";
	
	/**
	 * 是否点击过
	 */
	public static String T_TABLE_TOP_ISCLICK = "t_top_isClick";
	
	/**
	 * 是否热点新闻
	 */
	public static String T_TABLE_TOP_ISHOT = "t_top_isHot";
	
	/**
	 * 是否推荐
	 */
	public static String T_TABLE_TOP_ISTJ = "t_top_isTj";
	
	/**
	 * 是否收藏
	 */
	public static String T_TABLE_TOP_ISCOLLECT = "t_top_iscollect";
	
	/**
	 * 图片
	 */
	public static String T_TABLE_TOP_ORIGINALPIC = "t_top_originalpic";
	
	/**
	 * 标题
	 */
	public static String T_TABLE_TOP_TITLE = "t_top_title";
	
	
    /**
     * Creates the top-article table: an autoincrement id plus 11 columns. Unlike the headlines
     * table it has no ctime, smallpic or summary column, it stores an originalpic column, and its
     * title is varchar(50).
     */
    public static final String TABLETOPSQL = "create table "
			+ T_TABLE_TOP
			+ "("
			+ "id integer primary key autoincrement,"
			+ T_TABLE_TOP_FUN
			+ " varchar(250),"
			+ T_TABLE_TOP_STYLE
			+ " varchar(250),"
			+ T_TABLE_TOP_SEARCH_COLUMNID
			+ " varchar(250),"
			+ T_TABLE_TOP_COLUMNID
			+ " varchar(250),"
			+ T_TABLE_TOP_ID
			+ " varchar(250),"
			+ T_TABLE_TOP_ISCLICK
			+ " varchar(250),"
			+ T_TABLE_TOP_ISHOT
			+ " varchar(250)," 
			+ T_TABLE_TOP_ISTJ
			+ " varchar(250)," 
			+ T_TABLE_TOP_ISCOLLECT
			+ " varchar(250)," 
			+ T_TABLE_TOP_ORIGINALPIC
			+ " varchar(250)," 
			+ T_TABLE_TOP_TITLE
			+ " varchar(50)" + ")";
 /************************************开屏表********************************/
		
		/**
		 * 开屏表表名
		 */
		public static String T_TABLE_SCREEN = "t_table_screen";
		
		/**
		 * 功能
		 */
		public static String T_TABLE_SCREEN_FUN = "t_screen_fun";
		
		/**
		 * 列表样式
		 */
		public static String T_TABLE_SCREEN_STYLE = "t_screen_style";
		
		/**
		 * 搜索栏目id
		 */
		public static String T_TABLE_SCREEN_SEARCH_COLUMNID = "t_screen_search_columnid";
		
		/**
		 * 栏目id
		 */
		public static String T_TABLE_SCREEN_COLUMNID = "t_table_screen_columnid";
		
		/**
		 * 发布时间
		 */
		public static String T_TABLE_SCREEN_CTIME = "t_table_screen_ctime";
		/**
		 * 文章id
		 */
		public static String T_TABLE_SCREEN_ID = "t_table_screen_id";
		
		/**
		 * 是否点击过
		 */
		public static String T_TABLE_SCREEN_ISCLICK = "t_table_screen_isclick";
		
		/**
		 * 是否热点新闻
		 */
		public static String T_TABLE_SCREEN_ISHOT = "t_table_screen_ishot";
		
		/**
		 * 是否推荐
		 */
		public static String T_TABLE_SCREEN_ISTJ = "t_table_screen_istj";
		
		/**
		 * 是否收藏
		 */
		public static String T_TABLE_SCREEN_ISCOLLECT = "t_table_screen_iscollect";
		
		/**
		 * 图片
		 */
		public static String T_TABLE_SCREEN_ORIGINALPIC = "t_table_screen_originalpic";
		
		/**
		 * 小图
		 */
		public static String T_TABLE_SCREEN_SMALLPIC = "t_table_screen_smallpic";
		
		/**
		 * 简介
		 */
		public static String T_TABLE_SCREEN_SUMMARY = "t_table_screen_summary";
		
		/**
		 * 标题
		 */
		public static String T_TABLE_SCREEN_TITLE = "t_table_screen_title";
		
		/**
		 * 视频
		 */
		public static String T_TABLE_SCREEN_VIDEO = "t_table_screen_video";
		
		

	    /**
	     * Creates the splash-screen table: an autoincrement id plus 15 columns, all varchar(250),
	     * including title and video. The first three column names use the "t_screen_" prefix,
	     * while the rest use "t_table_screen_", so queries must use these constants rather than a
	     * single assumed prefix.
	     */
	    public static final String TABLESCREENSQL = "create table "
				+ T_TABLE_SCREEN
				+ "("
				+ "id integer primary key autoincrement,"
				+ T_TABLE_SCREEN_FUN
				+ " varchar(250),"
				+ T_TABLE_SCREEN_STYLE
				+ " varchar(250),"
				+ T_TABLE_SCREEN_SEARCH_COLUMNID
				+ " varchar(250),"
				+ T_TABLE_SCREEN_COLUMNID
				+ " varchar(250),"
				+ T_TABLE_SCREEN_CTIME
				+ " varchar(250),"
				+ T_TABLE_SCREEN_ID
				+ " varchar(250),"
				+ T_TABLE_SCREEN_ISCLICK
				+ " varchar(250),"
				+ T_TABLE_SCREEN_ISHOT
				+ " varchar(250)," 
				+ T_TABLE_SCREEN_ISTJ
				+ " varchar(250)," 
				+ T_TABLE_SCREEN_ISCOLLECT
				+ " varchar(250)," 
				+ T_TABLE_SCREEN_ORIGINALPIC
				+ " varchar(250)," 
				+ T_TABLE_SCREEN_SMALLPIC
				+ " varchar(250)," 
				+ T_TABLE_SCREEN_SUMMARY
				+ " varchar(250)," 
				+ T_TABLE_SCREEN_TITLE
				+ " varchar(250)," 
				+ T_TABLE_SCREEN_VIDEO
				+ " varchar(250)" + ")";
}
