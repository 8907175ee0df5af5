/*
 * Each test resets the scene catalogue, signs in through BffTest's signIn, calls scene endpoints
 * with call and checks the JSON, or reads tm_tmscene directly. The catalogue has two scenes on the
 * platform tenant (shop and mall) and a third scene on tenant other. It also links scene apps to
 * shop and mall per role and adds tag values, plus a name only for app front. The open helpers
 * send the scene as a JSON paramStr and always add the request parameter sceneCode=shop. Tests
 * keep apart by dataTenant (t9 down to t2) and distinct scene codes.
 */
package cn.com.qj.bff.controller.tenant;

import static org.assertj.core.api.Assertions.assertThat;
import static org.hamcrest.Matchers.contains;
import static org.hamcrest.Matchers.hasSize;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import cn.com.qj.bff.BffTest;

import com.jayway.jsonpath.JsonPath;

import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.mock.web.MockHttpSession;

/**
 * A member signed in on the platform tenant 00000000 opens and lists scenes for its own tenant (dataTenant).
 */
class TmtmsceneConScTest extends BffTest {
	/**
	 * Platform tenant code; every sign-in in this class except the boss lookup uses it, and so do
	 * all seed rows but the other-tenant scene.
	 */
	private static final String PLAT = "00000000";

	@BeforeEach
	void loadCatalogue() {
		// Only the four catalogue tables are emptied here, not tm_tmscene or tm_proapp_env, which
		// is why each test signs in with its own dataTenant. Shop has three app links: r1 gets
		// front (sort 0) and admin (sort 1), and r2 gets other. Mall has one link, mall for r1.
		jdbcTemplate.execute("DELETE FROM tm_scene; DELETE FROM tm_scene_proapp; DELETE FROM tm_scenetagtype_value; DELETE FROM tm_proapp;"
				+ "INSERT INTO tm_scene (scene_code, scene_flow, scene_order, tenant_code) VALUES ('shop', '1', 2, '00000000'), ('mall', '0', 1, '00000000'), ('else', '0', 0, 'other');"
				+ "INSERT INTO tm_scene_proapp (scene_proapp_code, scene_code, scenerole_code, proapp_code, proapp_sort, tenant_code) VALUES"
				+ " ('sp1', 'shop', 'r1', 'front', 0, '00000000'), ('sp2', 'shop', 'r1', 'admin', 1, '00000000'), ('sp3', 'shop', 'r2', 'other', 0, '00000000'), ('sp4', 'mall', 'r1', 'mall', 0, '00000000');"
				+ "INSERT INTO tm_scenetagtype_value (scenetagtype_code, scenetagtype_value_code, scene_code) VALUES ('industry', 'retail', 'shop'), ('industry', 'food', 'mall'), ('size', 'small', 'shop');"
				+ "INSERT INTO tm_proapp (proapp_code, proapp_name, tenant_code) VALUES ('front', 'Front', '00000000')");
	}

	private String open(MockHttpSession session, String endpoint, String paramStr) throws Exception {
		// Returns the raw response body, so callers can run JsonPath or string checks on it;
		// sceneCode=shop rides along beside paramStr on every call.
		return call(session, endpoint, "paramStr", paramStr, "sceneCode", "shop").andReturn().getResponse().getContentAsString();
	}

	private String open(MockHttpSession session, String tmsceneCode, String sceneCode, String sceneType, String sceneroleCode) throws Exception {
		// Values are pasted into the JSON without escaping, so they must not hold quotes or
		// backslashes.
		return open(session, "saveTmsceneForPlatSc.json", "{\"tmsceneCode\":\"" + tmsceneCode + "\",\"sceneCode\":\"" + sceneCode + "\",\"sceneType\":\""
				+ sceneType + "\",\"sceneroleCode\":\"" + sceneroleCode + "\",\"tmsceneConf\":\"{}\"}");
	}

	private long daysToEnd(String tmsceneCode) {
		// Whole days from now to tmscene_end: an end 15 days ahead gives 15, an end at the save
		// time gives 0. queryForObject throws when no row has the code.
		return jdbcTemplate.queryForObject("SELECT DATEDIFF('DAY', CURRENT_TIMESTAMP, tmscene_end) FROM tm_tmscene WHERE tmscene_code = ?", Long.class, tmsceneCode);
	}

	@Test
	void saveTmsceneForPlatScOpensTheSceneWithItsApps() throws Exception {
		MockHttpSession session = signIn(PLAT, "m-sc", "t9");
		// The new scene's id comes back as $.dataObj.
		int id = read(call(session, "saveTmsceneForPlatSc.json", "paramStr",
				"{\"tmsceneCode\":\"T1\",\"sceneCode\":\"shop\",\"sceneType\":\"op\",\"sceneroleCode\":\"r1\",\"tmsceneConf\":\"{}\"}", "sceneCode", "shop"), "$.dataObj");
		// tenantCode is the sign-in tenant, tmsceneTenant the dataTenant t9 and memberCode the
		// member. The conf sent as {} comes back holding a domain built from t9.
		call(session, "getTmscene.json", "tmsceneId", "" + id).andExpect(jsonPath("$.tenantCode").value(PLAT))
				.andExpect(jsonPath("$.tmsceneTenant").value("t9")).andExpect(jsonPath("$.memberCode").value("m-sc"))
				.andExpect(jsonPath("$.tmsceneConf").value("{\"domain\":\"t9.tenantcloud.example\"}"));
		// Only shop's r1 links are copied (front and admin), in the order admin then front. sp3
		// (role r2) and sp4 (mall) stay out.
		call(session, "queryTmsceneProappPage.json", "tmsceneCode", "T1").andExpect(jsonPath("$.list[*].proappCode", contains("admin", "front")));
		// No tmsceneCode is sent, so the code is read back by id before its apps are checked. Role
		// r2 gets only the app other.
		int uncoded = read(call(session, "saveTmsceneForPlatSc.json", "paramStr", "{\"sceneType\":\"op\",\"sceneroleCode\":\"r2\",\"tmsceneConf\":\"{}\"}", "sceneCode", "shop"), "$.dataObj");
		String code = read(call(session, "getTmscene.json", "tmsceneId", "" + uncoded), "$.tmsceneCode");
		call(session, "queryTmsceneProappPage.json", "tmsceneCode", code).andExpect(jsonPath("$.list[*].proappCode", contains("other")));
		// A session that never signed in is refused with the user-data message.
		call(new MockHttpSession(), "saveTmsceneForPlatSc.json", "paramStr", "{}").andExpect(jsonPath("$.msg").value("用户数据错误!"));
		call(session, "saveTmsceneForPlatSc.json").andExpect(jsonPath("$.msg").value("参数错误-租户未开通"));
		// Without paramStr, or with a null dataTenant, the same tenant-not-opened message is
		// expected.
		call(signIn(PLAT, "m-sc", null), "saveTmsceneForPlatSc.json", "paramStr", "{}").andExpect(jsonPath("$.msg").value("参数错误-租户未开通"));
	}

	@Test
	void saveTmsceneForPlatScNewGivesTheAppsTheSavedCode() throws Exception {
		MockHttpSession session = signIn(PLAT, "m-new", "t8");
		String trial = open(session, "saveTmsceneForPlatScNew.json", "{\"tmsceneCode\":\"T2\",\"sceneType\":\"op\",\"tmsceneConf\":\"{\\\"domain\\\":\\\"given.example\\\"}\"}");
		// The codes actually saved come from $.dataObj.list; get(0) throws if the list is empty.
		String trialCode = JsonPath.<List<String>>read(trial, "$.dataObj.list[*].tmsceneCode").get(0);
		// With no sceneroleCode, all three shop links go to the saved code, and none go to the T2
		// that was sent.
		call(session, "queryTmsceneProappPage.json", "tmsceneCode", trialCode).andExpect(jsonPath("$.list", hasSize(3)));
		call(session, "queryTmsceneProappPage.json", "tmsceneCode", "T2").andExpect(jsonPath("$.list", hasSize(0)));
		// The deposit type defaults to 1 when none is sent, and the given domain survives in the
		// conf.
		assertThat(trial).contains("\"sceneDeposittype\":\"1\"").contains("given.example").contains("mmodelCode");
		// Deposit type 1 ends 15 days out; the deposit type 2 scene below ends at once, 0 days.
		assertThat(daysToEnd(trialCode)).isEqualTo(15);
		String paid = open(session, "saveTmsceneForPlatScNew.json", "{\"sceneType\":\"app\",\"sceneDeposittype\":\"2\"}");
		assertThat(daysToEnd(JsonPath.<List<String>>read(paid, "$.dataObj.list[*].tmsceneCode").get(0))).isZero();
	}

	@Test
	void tenantScenesForSc() throws Exception {
		MockHttpSession session = signIn(PLAT, "m-list", "t7");
		open(session, "L1", "shop", "op", "r1");
		open(session, "L2", "mall", "op", "r2");
		open(session, "L3", "mall", "app", "r1");
		open(signIn(PLAT, "m-list", "t6"), "L4", "shop", "op", "r1");
		// op leaves out L3 (app), and L4 is left out as it belongs to dataTenant t6.
		call(session, "queryTmscenePageForSc.json", "sceneType", "op").andExpect(jsonPath("$.list", hasSize(2)))
				.andExpect(jsonPath("$.list[?(@.tmsceneCode == 'L1')].lowCode", contains("0")))
				.andExpect(jsonPath("$.list[?(@.tmsceneCode == 'L2')].lowCode", contains("1")));
		// Without sceneType, the body is empty.
		call(session, "queryTmscenePageForSc.json").andExpect(content().string(""));
		call(session, "queryTmsceneByProappForSc.json", "sceneType", "op", "sceneroleCode", "r2").andExpect(jsonPath("$.list[*].tmsceneCode", contains("L2")));
		call(session, "queryTmsceneByUserForSc.json").andExpect(jsonPath("$.list[*].tmsceneCode", contains("L2", "L1")));
		call(session, "queryTmsceneByTenaForSc.json").andExpect(jsonPath("$.list[*].tmsceneCode", contains("L3")));
	}

	@Test
	void sceneCatalogue() throws Exception {
		MockHttpSession session = signIn(PLAT, "m-cat", "t5");
		open(session, "K1", "shop", "op", "r9");
		// Scene else belongs to tenant other, so only mall and shop show. Only shop has been
		// opened (K1), and it is the one expected at 1. Role r9 has no app links, so K1 gets no
		// apps.
		call(session, "querySceneSelectPage.json").andExpect(jsonPath("$.list[*].sceneCode", contains("mall", "shop")))
				.andExpect(jsonPath("$.list[*].dataStateStr", contains(0, 1)));
		call(session, "queryScenesPage.json").andExpect(jsonPath("$.list[*].dataStateStr", contains(0, 1)));
		// list[1] is shop, whose tag values are retail and small.
		call(session, "queryNewSceneSelectPage.json").andExpect(jsonPath("$.list[1].tmScenetagtypeValueList[*].scenetagtypeValueCode", contains("retail", "small")))
				.andExpect(jsonPath("$.list[*].dataStateStr", contains(0, 1)));
		// Values are grouped by tag type: industry holds two, size one.
		call(session, "queryScenetagtypeValues.json").andExpect(jsonPath("$.industry[*].scenetagtypeValueCode", contains("retail", "food")))
				.andExpect(jsonPath("$.size", hasSize(1)));
	}

	@Test
	void siteEnvironmentsOfTheScenesApps() throws Exception {
		MockHttpSession session = signIn(PLAT, "m-env", "t4");
		open(session, "E1", "shop", "op", "r1");
		// Env rows are inserted straight into the table. Three belong to m-env on t4, two of them
		// for front, and one belongs to another member.
		jdbcTemplate.update("INSERT INTO tm_proapp_env (proapp_code, member_code, tenant_code, proapp_sort, domain) VALUES"
				+ " ('front', 'm-env', 't4', 0, 'one.example'), ('front', 'm-env', 't4', 0, 'two.example'), ('admin', 'm-env', 't4', 1, 'admin.example'), ('front', 'm-x', 't4', 0, 'x.example')");
		// Each E1 app gets one of the member's domains: front gets one.example rather than
		// two.example, and x.example (member m-x) is skipped. The name comes from the seeded
		// tm_proapp row.
		call(session, "queryTmsceneProappPageForSc.json", "tmsceneCode", "E1").andExpect(jsonPath("$.list[*].domain", contains("one.example", "admin.example")))
				.andExpect(jsonPath("$.list[0].tmProappReDomain.proappName").value("Front"));
		// Without tmsceneCode, proappSort 0 gives both front rows, in reverse insert order.
		call(session, "queryTmsceneProappPageForSc.json", "proappSort", "0").andExpect(jsonPath("$.list[*].domain", contains("two.example", "one.example")));
	}

	@Test
	void queryTmScenePageForBossListsTheMembersScenes() throws Exception {
		open(signIn(PLAT, "m-boss", "t3"), "B1", "shop", "op", "r1");
		open(signIn(PLAT, "m-boss", "t2"), "B2", "mall", "op", "r1");
		// The boss query is made from another tenant with no dataTenant. It still finds the
		// member's scenes under both t3 and t2.
		MockHttpSession session = signIn("t1", "m1", null);
		call(session, "queryTmScenePageForBoss.json", "userInfoCode", "m-boss").andExpect(jsonPath("$.dataObj.list[*].tmsceneCode", contains("B1", "B2")));
		// Without userInfoCode, the required-parameter message comes back.
		call(session, "queryTmScenePageForBoss.json").andExpect(jsonPath("$.msg").value("必要参数为空"));
	}
}
