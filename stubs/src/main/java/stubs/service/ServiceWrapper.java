package stubs.service;

import java.lang.reflect.Method;
import java.util.Arrays;

/**
 * Stand-in for the Windows service wrapper that ran a Java service: calls the named static
 * method of the named class with the remaining arguments, the way the wrapper's start method
 * did, and keeps the process alive while the service's threads run.
 * Usage: java stubs.service.ServiceWrapper <class> <static method taking String[]> [args...]
 */
public class ServiceWrapper {

	public static void main(String[] args) throws Exception {
		Method start = Class.forName(args[0]).getMethod(args[1], String[].class);
		start.invoke(null, (Object) Arrays.copyOfRange(args, 2, args.length));
		Thread.currentThread().join();
	}
}
