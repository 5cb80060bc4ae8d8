package version;

/**
 * 服务器连接错误
 *返回值 -1
 * 版本无新版本
 *返回值 1
 * 版本更新
 *返回值 2
 * 连接超时
 *返回值 3
 *
 * 	当前为非WIFI状态
  *返回值4
 */
public abstract interface UpdateStatus {

	int ERROR = -1;
	int NO = 1;
	int YES = 2;
	int TIMEOUT = 3;
	int NOWIFI = 4;
}
