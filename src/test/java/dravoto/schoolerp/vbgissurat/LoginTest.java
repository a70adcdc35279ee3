package dravoto.schoolerp.vbgissurat;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;

public class LoginTest extends AppTestBase {

    @Test
    public void studentLogsInToStudentHome() {
        Activity home = login("student", "student123");
        assertEquals(HomeActivity.class, home.getClass());
    }
}
