package m2soft.ers.manager.server.ctrl;

import java.lang.reflect.Constructor;

import m2soft.ers.common.context.ServerContext;
import m2soft.ers.common.log.Level;
import m2soft.ers.common.log.logger.Log;

/**
 * <pre>
 * Controller 클래스를 생성하고 반환하는 Factory 클래스 입니다.
 * ControllerFactory 클래스를 통해 각각의 프로토콜별로 다른 Controller 클래스를 생성하게 됩니다.
 * 각각의 프로토콜에 대해 Controller 클래스가 다르기 때문에 별개의
 * Controller 클래스를 생성하는 기능이 하나의 클래스로서 구성되면 확장성에 제약이 발생하기 때문입니다.
 * </pre>
 *
 */
public class ControllerFactory {

	 /**
	  * One instance is shared by all callers and created only on the first successful call.
	  */
	 private static IController controller  = null;

	/**
	 * Controller 클래스를 생성하여 반환합니다.
	 * 서버 타입에 맞는 Controller 클래스를 한번만 생성하며, 이후에는 생성된 객체를 반환합니다.
	 * @return 해당 서버에 대한 Controller 객체
	 */
	 public static synchronized IController getController() {
		 try {
			 // Types 1 and 2 load their implementation by class name at runtime. Any other type
			 // returns whatever is cached, which may be null.
			 switch ( ServerContext.getServerType() ) {
			 case 1 :
				 if( controller==null ) {
					 Class controllerClass = Class.forName("m2soft.ers.report.core.manager.ManagerController");
					 Constructor constructor = controllerClass.getConstructor();
					 controller = (IController) constructor.newInstance();
				 }
				 break ;
			 case 2 :
				 if( controller==null ) {
					 Class controllerClass = Class.forName("m2soft.ers.data.core.manager.ManagerController");
					 Constructor constructor = controllerClass.getConstructor();
					 controller = (IController) constructor.newInstance();
				 }
				 break ;
			 }
		 } catch ( Exception e ) {
			 // A load or construction failure is only logged, and the cached value, possibly null,
			 // is returned.
			 Log.error("getController Error",e,Level.FATAL);
		 }
		 return controller;
	 }
}
