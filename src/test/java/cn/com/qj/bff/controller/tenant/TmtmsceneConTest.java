/*
 * Drives scene, scene-API and scene-app endpoints through save, get, update, delete and paged
 * queries. Each test signs in on its own tenant code, so queries see only that test's rows. The
 * save helper and the save calls read the new id from $.dataObj, and later calls pass it back as
 * the id parameter. A missing or deleted id gives an empty body on get, and the text "null" as msg
 * on delete. One test swaps System.out to capture what TmtmsceneCon.main prints.
 */
package cn.com.qj.bff.controller.tenant;

import static org.assertj.core.api.Assertions.assertThat;
import static org.hamcrest.Matchers.contains;
import static org.hamcrest.Matchers.startsWith;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import cn.com.qj.bff.BffTest;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpSession;

/**
 * A tenant's scenes, their APIs and their apps.
 */
class TmtmsceneConTest extends BffTest {
	private int save(MockHttpSession session, String... params) throws Exception {
		// read pulls the id from $.dataObj; params alternate name and value.
		return read(call(session, "saveTmtmscene.json", params), "$.dataObj");
	}

	@Test
	void saveAndGetTmscene() throws Exception {
		MockHttpSession session = signIn("t-save", "m1", null);
		int id = save(session, "sceneCode", "shop", "sceneType", "op");
		// No tmsceneCode is sent, yet one is expected; the tenant comes from the session and a new
		// scene starts at dataState 0.
		call(session, "getTmscene.json", "tmsceneId", "" + id).andExpect(jsonPath("$.tenantCode").value("t-save"))
				.andExpect(jsonPath("$.tmsceneCode").isNotEmpty()).andExpect(jsonPath("$.dataState").value(0));
		// The JSON paramStr path keeps the given code P1 and still takes the tenant from the
		// session.
		int platId = read(call(session, "saveTmsceneForPlat.json", "paramStr", "{\"tmsceneCode\":\"P1\",\"sceneCode\":\"mall\"}"), "$.dataObj");
		call(session, "getTmsceneForSc.json", "tmsceneId", "" + platId).andExpect(jsonPath("$.tmsceneCode").value("P1"))
				.andExpect(jsonPath("$.tenantCode").value("t-save"));
		call(session, "getTmscene.json").andExpect(content().string(""));
	}

	@Test
	void updateTmsceneChangesOnlyTheFieldsSent() throws Exception {
		MockHttpSession session = signIn("t-update", "m1", null);
		int id = save(session, "sceneCode", "shop", "sceneName", "Shop");
		// Only sceneName and tmsceneEnd are sent, so sceneCode must stay shop.
		call(session, "updateTmscene.json", "tmsceneId", "" + id, "sceneName", "New", "tmsceneEnd", "2030-01-02");
		call(session, "updateTmsceneToNow.json", "tmsceneId", "" + id, "sceneType", "app");
		call(session, "getTmscene.json", "tmsceneId", "" + id).andExpect(jsonPath("$.sceneName").value("New"))
				.andExpect(jsonPath("$.sceneType").value("app")).andExpect(jsonPath("$.sceneCode").value("shop"))
				.andExpect(jsonPath("$.tmsceneEnd").value(startsWith("2030-01-0")));
		// An id with no row reports success false rather than failing the request.
		call(session, "updateTmscene.json", "tmsceneId", "99999", "sceneName", "x").andExpect(jsonPath("$.success").value(false));
	}

	@Test
	void deleteTmscene() throws Exception {
		MockHttpSession session = signIn("t-delete", "m1", null);
		int id = save(session, "sceneCode", "shop");
		// Without an id, msg is the text "null".
		call(session, "deleteTmscene.json").andExpect(jsonPath("$.msg").value("null"));
		call(session, "deleteTmscene.json", "tmsceneId", "" + id).andExpect(jsonPath("$.success").value(true));
		call(session, "getTmscene.json", "tmsceneId", "" + id).andExpect(content().string(""));
		// A second delete of the same id finds nothing and reports false.
		call(session, "deleteTmscene.json", "tmsceneId", "" + id).andExpect(jsonPath("$.success").value(false));
	}

	@Test
	void queryTmscenePageFiltersPagesAndKeepsToTheTenant() throws Exception {
		MockHttpSession session = signIn("t-query", "m1", null);
		save(session, "sceneCode", "a", "sceneType", "op");
		save(session, "sceneCode", "b", "sceneType", "app");
		save(session, "sceneCode", "c", "sceneType", "op");
		save(signIn("t-other", "m1", null), "sceneCode", "d", "sceneType", "op");
		// Filtering by op leaves b out, and tenant check leaves d out (t-other). c comes before a.
		call(session, "queryTmscenePage.json", "sceneType", "op").andExpect(jsonPath("$.list[*].sceneCode", contains("c", "a")));
		// Three rows at two per page: page 1 holds c and b, page 2 only a.
		call(session, "queryTmscenePage.json", "page", "2", "rows", "2").andExpect(jsonPath("$.list[*].sceneCode", contains("a")));
	}

	@Test
	void updateTmsceneStateOnlyFromTheOldState() throws Exception {
		MockHttpSession session = signIn("t-state", "m1", null);
		int id = save(session, "sceneCode", "shop");
		call(session, "updateTmsceneState.json", "tmsceneId", "" + id, "dataState", "1", "oldDataState", "0").andExpect(jsonPath("$.success").value(true));
		// The same call fails now, since the state is 1 and no longer the oldDataState 0 it
		// requires.
		call(session, "updateTmsceneState.json", "tmsceneId", "" + id, "dataState", "1", "oldDataState", "0").andExpect(jsonPath("$.success").value(false));
		call(session, "getTmscene.json", "tmsceneId", "" + id).andExpect(jsonPath("$.dataState").value(1));
	}

	@Test
	void mainPrintsTheParsedDate() {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// main prints to System.out, so its output is caught in a buffer.
		System.setOut(new PrintStream(printed));
		try {
			TmtmsceneCon.main(new String[0]);
		} finally {
			// Restored in finally, so a throwing main cannot leave later tests writing into the
			// buffer.
			System.setOut(out);
		}
		// Checks the Date text for the expected day at midnight and the year.
		assertThat(printed.toString()).contains("Apr 12 00:00:00").contains("2026");
	}

	@Test
	void tmsceneApis() throws Exception {
		MockHttpSession session = signIn("t-api", "m1", null);
		int id = read(call(session, "saveTmsceneApi.json", "tmsceneCode", "C1", "apiCode", "a1"), "$.dataObj");
		// A second API under C2 shows that the C1 query filters by tmsceneCode.
		call(session, "saveTmsceneApi.json", "tmsceneCode", "C2", "apiCode", "a9");
		call(session, "updateTmtmsceneApi.json", "tmsceneApiId", "" + id, "apiCode", "a2");
		call(session, "getTmtmsceneApi.json", "tmsceneApiId", "" + id).andExpect(jsonPath("$.apiCode").value("a2"))
				.andExpect(jsonPath("$.tmsceneCode").value("C1")).andExpect(jsonPath("$.tenantCode").value("t-api"));
		call(session, "queryTmsceneApiPage.json", "tmsceneCode", "C1", "rows", "5").andExpect(jsonPath("$.list[*].apiCode", contains("a2")));
		call(session, "deleteTmtmsceneApi.json").andExpect(jsonPath("$.msg").value("null"));
		call(session, "deleteTmtmsceneApi.json", "tmsceneApiId", "" + id).andExpect(jsonPath("$.success").value(true));
		call(session, "getTmtmsceneApi.json", "tmsceneApiId", "" + id).andExpect(content().string(""));
	}

	@Test
	void tmsceneProapps() throws Exception {
		MockHttpSession session = signIn("t-proapp", "m1", null);
		int id = read(call(session, "saveTmtmsceneproapp.json", "tmsceneCode", "C1", "sceneProappCode", "sp1", "sceneroleCode", "r1",
				"sceneroleName", "Buyer", "proappCode", "p1", "proappName", "Front", "proappSort", "0"), "$.dataObj");
		// A second app under C2 shows that the C1 query filters by tmsceneCode.
		call(session, "saveTmtmsceneproapp.json", "tmsceneCode", "C2", "proappCode", "p9");
		// Only proappName is sent; sceneroleCode and proappSort must survive.
		call(session, "updateTmtmsceneProapp.json", "tmsceneProappId", "" + id, "proappName", "Shop front");
		call(session, "getTmtmsceneProapp.json", "tmsceneProappId", "" + id).andExpect(jsonPath("$.proappName").value("Shop front"))
				.andExpect(jsonPath("$.sceneroleCode").value("r1")).andExpect(jsonPath("$.proappSort").value(0));
		call(session, "queryTmsceneProappPage.json", "tmsceneCode", "C1").andExpect(jsonPath("$.list[*].proappCode", contains("p1")));
		call(session, "deleteTmtmsceneProapp.json").andExpect(jsonPath("$.msg").value("null"));
		call(session, "deleteTmtmsceneProapp.json", "tmsceneProappId", "" + id).andExpect(jsonPath("$.success").value(true));
		call(session, "getTmtmsceneProapp.json", "tmsceneProappId", "" + id).andExpect(content().string(""));
	}
}
