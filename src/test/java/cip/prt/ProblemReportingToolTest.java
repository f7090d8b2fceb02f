package cip.prt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cip.props.StringProperty;
import cip.xml.PhoneFixture;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;

import org.junit.Test;

/**
 * A problem report made as its callers make one (the console command, the web page, the call
 * manager): the time of the request in Calendar fields, written to the report's description.
 */
public class ProblemReportingToolTest
{
	@Test
	public void descriptionGivesTheReportedDateAsTheCallerPassedIt() throws Exception
	{
		PhoneFixture.install();
		PhoneFixture.property("device.prt.last.file.name", new StringProperty("")); // no record store to create it in
		Calendar cal = Calendar.getInstance();
		// Calendar months count from 0, so MARCH passes 2, yet the description must show
		// 03-15-2024.
		cal.set(2024, Calendar.MARCH, 15, 10, 30);
		ProblemReportingTool prt = new ProblemReportingTool(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
				cal.get(Calendar.DAY_OF_MONTH), cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), "no dial tone");
		File description = File.createTempFile("description-", ".log");
		description.deleteOnExit();
		// The description is written to a temporary file instead of the tool's own path.
		prt.fpFileNameDescription = description.getPath();

		prt.collectDescriptionInfo();
		String text = new String(Files.readAllBytes(description.toPath()), "UTF-8");
		// > 0 rather than >= 0, because the date line is expected after other text.
		assertTrue(text, text.indexOf("User reported date: 03-15-2024\n") > 0);
	}

	@Test
	public void commandThatWritesMuchToItsErrorStreamStillGivesItsOutput() throws Exception
	{
		PhoneFixture.install();
		// about 240 KB of error output, more than the pipe holds, before the standard output
		String result = PrtUtil.runDebugCommand("yes error | head -n 40000 >&2; echo done", false, 0, null, false);
		// Only the standard output is returned; the error output is not part of the result.
		assertEquals("done\n", result);
	}
}
