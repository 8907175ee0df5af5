/*
 * Adds nothing; TmSceneService.querySceneProappPage maps tm_scene_proapp rows into this type.
 */
package cn.com.qj.bff.domain.tm;

public class TmSceneProappReDomain extends TmSceneProappDomain {
}
