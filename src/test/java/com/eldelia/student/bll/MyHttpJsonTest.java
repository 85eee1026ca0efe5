/*
 * Feeds reply strings to the MyHttpJson parsers and checks what each result holds. The replies are
 * single-quoted JSON, which the parsers accept. The code -11 marks a reply that could not be used,
 * as the cases below trace.
 */
package com.eldelia.student.bll;

import static org.junit.Assert.assertEquals;

import com.eldelia.student.model.TalkListResult;
import com.eldelia.student.model.TalkModel;
import com.eldelia.student.model.TalkSendResult;
import com.eldelia.student.model.TeacherListResult;
import com.eldelia.student.model.TeacherModel;

import org.junit.Test;

public class MyHttpJsonTest {

	private final MyHttpJson json = MyHttpJson.getInstance();

	@Test
	public void readsTalkAndTeacherRepliesAndMarksBrokenOnes() {
		String row = "{'id':1002,'senduserid':301,'sendname':'王芳','sendpic':'','ftype':2,'content':'你好','pic':'',"
				+ "'audio':'','audiolength':'','createtime':'2024-05-01 10:00:00'}";
		TalkListResult talk = json.TalkList("{'resultcode':1,'nextpage':1,'shortmesslist':[" + row + "]}");
		TalkModel m = talk.getTalkList().get(0);
		assertEquals("1 1 1002 301 王芳 2 你好", talk.getResultCode() + " " + talk.getNextPage() + " " + m.getID() + " "
				+ m.getSenderID() + " " + m.getSenderName() + " " + m.getSenderType() + " " + m.getContent());
		// TalkQunZuList reads its rows under itemlist, so the same row under shortmesslist gives
		// -11.
		assertEquals("你好", json.TalkQunZuList("{'resultcode':1,'nextpage':0,'itemlist':[" + row + "]}").getTalkList().get(0).getContent());
		assertEquals(-11, json.TalkQunZuList("{'resultcode':1,'nextpage':0,'shortmesslist':[" + row + "]}").getResultCode());
		// A row with only an id gives -11, so every row must carry all its fields.
		assertEquals(-11, json.TalkList("{'resultcode':1,'nextpage':0,'shortmesslist':[{'id':1}]}").getResultCode());
		assertEquals(-11, json.LinkmanList("{'resultcode':1,'exchangelist':[]}").getResultCode());
		// resultcode 0 with empty content is read as "no data" (0), not as an error.
		assertEquals(0, json.LinkmanList("{'resultcode':0,'content':''}").getResultCode());

		TeacherListResult teachers = json.TeacherList("{'resultcode':1,'exlist':[{'teauserid':301,'teaname':'王芳','photopic':'',"
				+ "'subname':'数学','isheadtea':'是'}],'qunlist':[{'qunid':7,'qunname':'二年级3班家长群','gradeid':'2','classid':'3'}]}");
		TeacherModel t = teachers.getTeacherList().get(0), g = teachers.getQunZuList().get(0);
		// Group rows also become TeacherModel: gradeid '2' lands in getPic, classid '3' lands in
		// getSubject, and getIsQunZu is true. Teacher rows give false.
		assertEquals("王芳 数学 false / 7 2 3 true", t.getName() + " " + t.getSubject() + " " + t.getIsQunZu() + " / " + g.getId()
				+ " " + g.getPic() + " " + g.getSubject() + " " + g.getIsQunZu());
		// A resultcode of 1 with an empty exlist and no qunlist gives -11.
		assertEquals(-11, json.TeacherList("{'resultcode':1,'exlist':[]}").getResultCode());
		// getClazz appends 班 to classname, so '3' becomes 3班.
		assertEquals("3班", json.TeacherInfo("{'resultcode':1,'teauserid':301,'teaname':'王芳','teapic':'','sex':'女','phonenum':'1',"
				+ "'gradename':'二年级','classname':'3','subname':'数学','isheadtea':'是','selfremark':''}").getTeacherInfo().getClazz());

		// HTML, an empty string and a non-numeric resultcode all give -11 from each parser.
		for (String broken : new String[] { "<html>502 Bad Gateway</html>", "", "{'resultcode':'ok'}" }) {
			assertEquals(-11, json.Base(broken).getResultCode());
			assertEquals(-11, json.TalkList(broken).getResultCode());
			assertEquals(-11, json.TeacherInfo(broken).getResultCode());
			assertEquals(-11, json.TalkSend(broken).getResultCode());
		}
		TalkSendResult sent = json.TalkSend("{'resultcode':1,'content':'1005'}");
		// The content text '1005' is parsed as the post id.
		assertEquals("1 1005", sent.getResultCode() + " " + sent.getPostid());
		assertEquals(0, json.TalkSend("{'resultcode':0,'content':''}").getResultCode());
		// A resultcode outside the known ones, here -10, is reported as -11.
		assertEquals(-11, json.TalkSend("{'resultcode':-10}").getResultCode());
	}
}
