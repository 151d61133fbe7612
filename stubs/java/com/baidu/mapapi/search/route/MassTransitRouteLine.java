// Stand-in for the Baidu search SDK's MassTransitRouteLine: never produced (a field type only).
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.RouteLine;

public class MassTransitRouteLine extends RouteLine {
}
