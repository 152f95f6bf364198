/*
 * Part of the backend stand-in (see BackendServer): one area of the API, which registers its
 * endpoints with BackendServer.route and keeps its own data.
 */
package eu.lanremex.stubs.backend;

public interface Area {

    void register(BackendServer server);
}
