// Stand-in backend: the com.yd ad service (CommConstant.API: media config, ad requests and the report logs).
package backend;

class AdServiceHandler {
	AdServiceHandler(Backend b) {
	}
}
