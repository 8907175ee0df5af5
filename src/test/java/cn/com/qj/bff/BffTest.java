package cn.com.qj.bff;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import com.jayway.jsonpath.JsonPath;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;

/**
 * The whole application on an in-memory database, called through MockMvc as a front end would.
 */
@SpringBootTest(properties = "spring.datasource.url=jdbc:h2:mem:bff;DB_CLOSE_DELAY=-1")
@AutoConfigureMockMvc
public abstract class BffTest {
	/**
	 * The in-memory database lives as long as the JVM, so each test sees rows left by earlier
	 * ones; each test therefore uses its own tenant code.
	 */
	@Autowired
	protected MockMvc mvc;
	@Autowired
	protected JdbcTemplate jdbcTemplate;

	/** Signs in through the sign-in stand-in; the user's member code is userPcode. */
	protected MockHttpSession signIn(String tenantCode, String userPcode, String dataTenant) throws Exception {
		// The returned session carries the UserSession set by the sign-in call into later calls.
		MockHttpSession session = new MockHttpSession();
		// userCode is u plus userPcode, e.g. m1 gives um1.
		mvc.perform(post("/web/stub/signin/login.json").session(session).param("userCode", "u" + userPcode).param("userName", "Zhang")
				.param("userPcode", userPcode).param("tenantCode", tenantCode).param("dataTenant", dataTenant));
		return session;
	}

	/** Calls an endpoint of the controller, served as bff.jdcloud.com; params are name, value pairs. */
	protected ResultActions call(MockHttpSession session, String endpoint, String... params) throws Exception {
		MockHttpServletRequestBuilder request = post("http://bff.jdcloud.com/web/tm/Tmtmscene/" + endpoint).session(session);
		// params must come in pairs; an odd count throws ArrayIndexOutOfBoundsException.
		for (int i = 0; i < params.length; i += 2) {
			request.param(params[i], params[i + 1]);
		}
		return mvc.perform(request);
	}

	protected <T> T read(ResultActions result, String path) throws Exception {
		// path is a JsonPath into the response body, e.g. $.dataObj.
		return JsonPath.read(result.andReturn().getResponse().getContentAsString(), path);
	}
}
